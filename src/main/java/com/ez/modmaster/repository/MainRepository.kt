/*
 * Single access point for the screens: network calls pass straight to Retrofit.api, and favourites
 * go to the Room DAO that Hilt injects. The suspend methods need a coroutine. getAllFavoriteItem
 * is not suspend because it returns LiveData that updates itself as rows change.
 */
package com.ez.modmaster.repository

import com.ez.modmaster.api.Retrofit
import com.ez.modmaster.db.MCPEItemDAO
import com.ez.modmaster.dto.model.MCPEItem
import javax.inject.Inject

class MainRepository @Inject constructor(
    private val itemDAO: MCPEItemDAO
) {
    suspend fun getAllCategory() = Retrofit.api.getAllCategory()

    /**
     * A null categoryId is passed on unchanged.
     */
    suspend fun getItemByCategory(categoryId: Int?, subCategoryId: Int, page: Int) =
        Retrofit.api.getItemByCategory(categoryId, subCategoryId, page)

    suspend fun searchItemByKeyword(key: String, page: Int) = Retrofit.api.searchItemByKeyword(key, page)

    suspend fun getTrendingSearch() = Retrofit.api.getTrendingSearch()

    suspend fun getListLatestSearch() = Retrofit.api.getListLatestSearch()

    suspend fun updateToken(token: String) = Retrofit.api.updateToken(token)

    suspend fun deleteToken(token: String) = Retrofit.api.deleteToken(token)

    suspend fun insertItem(item: MCPEItem) = itemDAO.insertItem(item)

    suspend fun deleteItem(item: MCPEItem) = itemDAO.deleteItem(item)

    fun getAllFavoriteItem() = itemDAO.getAllItem()
}
