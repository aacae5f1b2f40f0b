/*
 * One content item, used both as a network model and as the mcpe_item Room row keyed by id. It is
 * also Parcelable, so it can be passed between screens. Because id is the primary key, saving an
 * item again with the same id replaces the stored row.
 */
package com.ez.modmaster.dto.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "mcpe_item")
data class MCPEItem(
    @PrimaryKey val id: Int,
    val name: String?,
    val version: String?,
    val description: String?,
    val time_create: String?,
    val image: MutableList<String>?,
    val file: String?,
    val name_file: String?,
    val type_file: String?
) : Parcelable {
    /**
     * The write order here must match the constructor argument order in createFromParcel, or
     * values end up in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(version)
        parcel.writeString(description)
        parcel.writeString(time_create)
        // The image list goes through writeValue, which tags the value's type and handles null.
        // Every other nullable field is written as a plain string.
        parcel.writeValue(image)
        parcel.writeString(file)
        parcel.writeString(name_file)
        parcel.writeString(type_file)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MCPEItem> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) = MCPEItem(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(String::class.java.classLoader) as MutableList<String>?,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<MCPEItem>(size)
    }
}
