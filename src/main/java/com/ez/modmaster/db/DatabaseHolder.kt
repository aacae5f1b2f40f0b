/*
 * Room database with the single mcpe_item table at version 1; ImageConverter lets Room store each
 * item's image list in one text column.
 */
package com.ez.modmaster.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.util.StringHelperUtil

@Database(entities = [MCPEItem::class], version = 1, exportSchema = false)
@TypeConverters(ImageConverter::class)
abstract class DatabaseHolder : RoomDatabase() {
    abstract fun itemDAO(): MCPEItemDAO
}

/**
 * Keeps an item's image list as "[a, b]".
 */
class ImageConverter {
    @TypeConverter
    fun fromImages(images: MutableList<String>?): String? = images?.toString()

    /**
     * A null column gives a null list; otherwise StringHelperUtil parses the text, and the result
     * is turned into a new mutable list.
     */
    @TypeConverter
    fun toImages(value: String?): MutableList<String>? =
        value?.let { StringHelperUtil.stringImageToList(it).toMutableList() }
}
