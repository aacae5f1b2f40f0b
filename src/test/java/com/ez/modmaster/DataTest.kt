package com.ez.modmaster

import com.ez.modmaster.di.AppModule
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.repository.MainRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataTest {
    private lateinit var repository: MainRepository

    @Before
    fun setUp() {
        TestHost.freshInstall()
        val database = AppModule.provideDatabaseHolder(RuntimeEnvironment.getApplication())
        repository = MainRepository(AppModule.providesItemDAO(database))
    }

    @Test
    fun theRepositoryGetsTheCategoriesAndASecondPage() = runBlocking {
        val categories = repository.getAllCategory().body()!!.data
        assertEquals(listOf("Mods", "Maps", "Seeds", "Skins", "Servers", "Textures"), categories.map { it.name })
        val page = repository.getItemByCategory(null, 11, 2).body()!!
        assertEquals(2, page.paginate.current_page)
        assertEquals(2, page.paginate.last_page)
        assertEquals(listOf("Jungle Birds", "Desert Camels"), page.data.map { it.name })
    }

    @Test
    fun aFavouriteComesBackFromTheDatabaseAndGoesOnDelete() {
        val item = MCPEItem(7, "Lost Temple", "1.19", "A map", "2024-01-01", mutableListOf("http://a/1.png", "http://a/2.png"), "http://a/f", "lost_temple", ".mcworld")
        val noImages = item.copy(id = 8, image = mutableListOf())
        val favourites = repository.getAllFavoriteItem()
        favourites.observeForever {}
        runBlocking {
            repository.insertItem(item)
            repository.insertItem(noImages)
        }
        TestHost.waitUntil { favourites.value?.size == 2 }
        assertEquals(listOf(item, noImages), favourites.value)
        runBlocking { repository.deleteItem(item) }
        TestHost.waitUntil { favourites.value == listOf(noImages) }
    }
}
