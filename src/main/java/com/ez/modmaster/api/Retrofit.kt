/*
 * Builds one Retrofit instance lazily on first use and creates the MinecraftAPI service from it.
 * Every call shares one OkHttp client with 15-second timeouts and body logging.
 */
package com.ez.modmaster.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.converter.gson.GsonConverterFactory

class Retrofit {
    companion object {
        // The setting modmaster.api.url points the app at another server.
        private val BASE_URL = System.getProperty("modmaster.api.url", "https://api.modmaster.example")
        internal val retrofit by lazy {
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                // BODY level logs the headers and the full request and response bodies of every
                // call.
                level = HttpLoggingInterceptor.Level.BODY
            }
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build()
            // The endpoint paths begin with a slash, so they resolve against the host root and
            // drop any path in BASE_URL.
            retrofit2.Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
        }
        val api by lazy {
            retrofit.create(MinecraftAPI::class.java)
        }
    }
}
