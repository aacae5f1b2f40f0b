/*
 * Tests the settings tab and the first-start token registration of MainActivity. startSettings
 * launches the app, waits for the firstTimeOpenApp preference so the first-start work is done, and
 * then selects the settings tab. click drains the activities started earlier, taps a view, idles
 * 200 ms and returns the next started intent, so whatever it returns belongs to that tap. Token
 * state is checked both in the preferences and in the device token list kept by the loopback
 * server. To make requests fail, the server is stopped and then restarted on its old port.
 */
package com.ez.modmaster

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.ez.modmaster.api.Resource
import com.ez.modmaster.api.Retrofit
import com.ez.modmaster.di.getSharedPreferences
import com.ez.modmaster.ui.billing.BillingActivity
import com.ez.modmaster.ui.main.MainActivity
import com.ez.modmaster.ui.setting.SettingViewModel
import com.ez.modmaster.ui.setting.about.AboutActivity
import com.ez.modmaster.ui.setting.policy.PolicyActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.switchmaterial.SwitchMaterial
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    @Before
    fun setUp() {
        TestHost.freshInstall()
    }

    private fun startSettings(): MainActivity {
        val activity = TestHost.startMain()
        // firstTimeOpenApp turning true marks the first-start work as finished. The tab change
        // waits for it.
        TestHost.waitUntil { getSharedPreferences().firstTimeOpenApp }
        showTab(activity, R.id.settingFragment)
        return activity
    }

    private fun showTab(activity: MainActivity, id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = id
        TestHost.idleFor(100)
    }

    private fun click(activity: MainActivity, id: Int): Intent? {
        // Empties the queue of started activities, so the value returned below comes from this tap
        // alone.
        while (shadowOf(activity).nextStartedActivity != null) continue
        activity.findViewById<android.view.View>(id).performClick()
        TestHost.idleFor(200)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun firstOpenSendsTheTokenAndSavesTheFlagsOnlyOnce() {
        TestHost.startMain()
        val preferences = getSharedPreferences()
        TestHost.waitUntil { preferences.firstTimeOpenApp }
        // The first start records the registration flag and puts the saved token on the server.
        assertTrue(preferences.registerPushNotification)
        val token = preferences.pushNotifyToken
        assertTrue(TestHost.server.deviceTokens().contains(token))

        // The token is removed on the server directly. A second start that finds the flags already
        // saved must not register it again, which is what "only once" means here.
        runBlocking { Retrofit.api.deleteToken(token) }
        TestHost.startMain()
        TestHost.idleFor(300)
        assertFalse(TestHost.server.deviceTokens().contains(token))
    }

    @Test
    fun theNotificationSwitchDeletesAndRegistersTheTokenAndKeepsTheFlag() {
        val activity = startSettings()
        val preferences = getSharedPreferences()
        val token = preferences.pushNotifyToken
        // Looks the switch up on every call, because recreate below replaces the views.
        val switch = { TestHost.main.get().findViewById<SwitchMaterial>(R.id.swtNotification) }
        assertTrue(switch().isChecked)

        // Turning the switch off deletes the token on the server and clears the flag.
        switch().isChecked = false
        TestHost.waitUntil { !preferences.registerPushNotification }
        assertFalse(TestHost.server.deviceTokens().contains(token))

        switch().isChecked = true
        TestHost.waitUntil { preferences.registerPushNotification }
        assertTrue(TestHost.server.deviceTokens().contains(token))
        // After recreate, the switch comes back checked from the saved flag.
        TestHost.main.recreate()
        TestHost.idleFor(300)
        assertTrue(switch().isChecked)
        assertTrue(preferences.registerPushNotification)

        // The server no longer has the token, and switching off in that case leaves the flag set.
        runBlocking { Retrofit.api.deleteToken(token) }
        switch().isChecked = false
        TestHost.idleFor(500)
        assertTrue(preferences.registerPushNotification)

        val port = URL(TestHost.server.url()).port
        TestHost.server.stop()
        try {
            // With the server down, the attempt to register fails.
            switch().isChecked = true
            TestHost.idleFor(500)
        } finally {
            TestHost.server.start(port)
        }
        // Reaches SettingViewModel through the nav host's primary fragment. A ViewModelProvider on
        // that fragment returns the instance the fragment already holds, whose last response is
        // the error.
        val settings = TestHost.main.get().supportFragmentManager.findFragmentById(R.id.fragment)!!.childFragmentManager.primaryNavigationFragment!!
        assertTrue(ViewModelProvider(settings)[SettingViewModel::class.java].updateTokenResponse.value is Resource.onError)
    }

    @Test
    fun rateWithoutAStoreOpensTheStorePage() {
        val activity = startSettings()
        // freshInstall makes the review service unbindable, so rating falls back to a view intent
        // for the store page.
        val store = click(activity, R.id.rlRating)!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.ez.modmaster", store.dataString)
    }

    @Test
    fun leavingBeforeTheReviewAnswersOpensNothing() {
        val activity = startSettings()
        while (shadowOf(activity).nextStartedActivity != null) continue
        activity.findViewById<android.view.View>(R.id.rlRating).performClick()
        // The activity is destroyed right after the tap, before the review answers, so nothing may
        // start afterwards.
        TestHost.main.pause().stop().destroy()
        TestHost.idleFor(200)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun shareSendsTheStoreLink() {
        val activity = startSettings()
        val chooser = click(activity, R.id.rlShareApp)!!
        // Sharing goes through a chooser that wraps an ACTION_SEND intent carrying the store link
        // in its text.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://play.google.com/store/apps/details?id=com.ez.modmaster"))
    }

    @Test
    fun versionAboutPolicyAndSubscriptionOpen() {
        val activity = startSettings()
        click(activity, R.id.rlVersion)
        // The version row opens a dialog whose message begins with the version.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text
        assertTrue(message.startsWith("Version v1.1"))
        assertEquals(BillingActivity::class.java.name, click(activity, R.id.rlBilling)!!.component?.className)
        val pages = mapOf(R.id.rlAboutUs to AboutActivity::class.java, R.id.rlPolicy to PolicyActivity::class.java)
        pages.forEach { (row, page) ->
            val intent = click(activity, row)!!
            assertEquals(page.name, intent.component?.className)
            // Each page is built from the exact intent the main screen started, then its tvText is
            // checked against the matching string resource.
            val screen = Robolectric.buildActivity(page, intent).setup().get()
            val text = if (page == AboutActivity::class.java) R.string.TEXT_ABOUT else R.string.TEXT_POLICY
            assertEquals(screen.getString(text), screen.findViewById<TextView>(R.id.tvText).text.toString())
        }
        // Runs whatever is still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
