/*
 * Checks how MainActivity starts. The splash loads categories and moves on to home. A stopped
 * server leaves the app on the splash, with both the category and the token requests in error. The
 * Hilt singleton component supplies the same MainViewModel that ViewModelProvider returns for the
 * activity.
 */
package com.ez.modmaster

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.ez.modmaster.api.Resource
import com.ez.modmaster.ui.main.MainActivity
import com.ez.modmaster.ui.main.MainViewModel
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        TestHost.freshInstall()
    }

    @Test
    fun splashLoadsCategoriesAndMovesHome() {
        val activity = TestHost.startMain()
        // startMain only returns once home is reached. By then the server's six categories are
        // loaded.
        assertEquals(6, activity.mainViewModel.listCategory.size)
    }

    @Test
    fun aServerErrorKeepsTheSplash() {
        val port = URL(TestHost.server.url()).port
        TestHost.server.stop()
        try {
            // The activity is built directly instead of through startMain, because startMain waits
            // for home, which this case never reaches.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            TestHost.waitUntil { activity.mainViewModel.listCategoryState.value is Resource.onError }
            // The extra idle gives navigation time to leave the splash if it were going to.
            TestHost.idleFor(300)
            val navController = activity.supportFragmentManager.findFragmentById(R.id.fragment)!!.findNavController()
            assertEquals(R.id.splashFragment, navController.currentDestination?.id)
            assertTrue(activity.mainViewModel.updateTokenResponse.value is Resource.onError)
        } finally {
            // Restarts the server on its old port even if an assertion fails, so later tests still
            // reach it.
            TestHost.server.start(port)
        }
    }

    @Test
    fun theComponentMakesTheViewModelOfTheActivity() {
        val application = RuntimeEnvironment.getApplication() as GeneratedComponentManagerHolder
        assertTrue(application.generatedComponent() is DaggerMyApplication_HiltComponents_SingletonC)
        val activity = TestHost.startMain()
        // The activity's view model is the very instance held in its ViewModelStore.
        assertSame(activity.mainViewModel, ViewModelProvider(activity)[MainViewModel::class.java])
    }
}
