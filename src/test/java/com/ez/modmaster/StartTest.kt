package com.ez.modmaster

import androidx.navigation.fragment.findNavController
import com.ez.modmaster.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        TestHost.server
    }

    @Test
    fun splashLoadsCategoriesAndMovesHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navController = activity.supportFragmentManager.findFragmentById(R.id.fragment)!!.findNavController()
        TestHost.waitUntil { navController.currentDestination?.id == R.id.homeCategoryFragment }
        assertEquals(6, activity.mainViewModel.listCategory.size)
    }
}
