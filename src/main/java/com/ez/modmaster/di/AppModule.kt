/*
 * Hilt bindings for the whole app. Only the database is a singleton, so the DAO is taken from that
 * one instance. AdsSpace, Shimmer and ShimmerDrawable are built anew on every injection. The
 * drawable calls providesShimmerEffect directly, not through Hilt. getSharedPreferences is outside
 * the graph and reads MyApplication.application.
 */
package com.ez.modmaster.di

import android.content.Context
import androidx.room.Room
import com.ez.modmaster.MyApplication
import com.ez.modmaster.db.DatabaseHolder
import com.ez.modmaster.db.MCPEItemDAO
import com.ez.modmaster.dto.AdsSpace
import com.ez.modmaster.util.Constant
import com.ez.modmaster.util.SharedPreferences
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerDrawable
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Singleton
    @Provides
    fun provideDatabaseHolder(@ApplicationContext context: Context): DatabaseHolder =
        Room.databaseBuilder(context, DatabaseHolder::class.java, Constant.DB_NAME).build()

    @Provides
    fun providesItemDAO(db: DatabaseHolder): MCPEItemDAO = db.itemDAO()

    @Provides
    fun providesAdsSpace(): AdsSpace = AdsSpace()

    @Provides
    fun providesShimmerEffect(): Shimmer = Shimmer.AlphaHighlightBuilder()
        .setDuration(1800)
        .setBaseAlpha(0.7f)
        .setHighlightAlpha(0.6f)
        .setAutoStart(true)
        .build()

    @Provides
    fun providesShimmerDrawable(): ShimmerDrawable = ShimmerDrawable().apply {
        setShimmer(providesShimmerEffect())
    }
}

fun getSharedPreferences(): SharedPreferences = SharedPreferences.getInstance(MyApplication.application)
