/*
 * Stores favourite items for MainRepository: insert overwrites any row with the same id, delete
 * matches by primary key, and the full-table LiveData re-emits whenever the table changes.
 */
package com.ez.modmaster.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ez.modmaster.dto.model.MCPEItem

@Dao
interface MCPEItemDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItem(item: MCPEItem)

    @Delete
    suspend fun deleteItem(item: MCPEItem)

    @Query("SELECT * FROM mcpe_item")
    fun getAllItem(): LiveData<List<MCPEItem>>
}
