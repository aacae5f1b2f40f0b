/*
 * Declares the Retrofit endpoints of the content server as suspend calls. Each returns the raw
 * Response, so callers must check the status code and body themselves.
 */
package com.ez.modmaster.api

import com.ez.modmaster.dto.category.CategoryData
import com.ez.modmaster.dto.message.MessageResponse
import com.ez.modmaster.dto.model.MCPEResponse
import com.ez.modmaster.dto.trending.TrendingResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MinecraftAPI {

    @GET("/api/v1/category")
    suspend fun getAllCategory(): Response<CategoryData>

    @GET("/api/v1/list-new-search")
    suspend fun getListLatestSearch(): Response<TrendingResponse>

    @POST("/api/v1/list-trending")
    suspend fun getTrendingSearch(): Response<TrendingResponse>

    /**
     * Parameters go in the query string even on POST. When categoryID is null, Retrofit leaves
     * category_id out of the URL.
     */
    @POST("/api/v1/items")
    suspend fun getItemByCategory(
        @Query("category_id") categoryID: Int?,
        @Query("sub_category_id") subCategory: Int,
        @Query("page") page: Int
    ): Response<MCPEResponse>

    @POST("/api/v1/list-search")
    suspend fun searchItemByKeyword(
        @Query("search_text") search_text: String,
        @Query("page") page: Int
    ): Response<MCPEResponse>

    /**
     * Registration sends the device_token parameter, while deleteToken below names its parameter
     * token.
     */
    @POST("/api/v1/device-token/create")
    suspend fun updateToken(
        @Query("device_token") token: String
    ): Response<MessageResponse>

    @POST("/api/v1/device-token/delete")
    suspend fun deleteToken(
        @Query("token") token: String
    ): Response<MessageResponse>
}
