package com.ez.modmaster

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.PlayStoreStandIn
import com.ez.modmaster.server.ContentServer
import com.ez.modmaster.ui.main.MainActivity
import com.ez.modmaster.util.SharedPreferences
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The server from stubs/ on loopback, with the app pointed at it, and what the tests do as a user
 * would: wait while the app talks to the server, start the app, drag a list, tap a row.
 */
object TestHost {
    /** The store app's review service, which a device without the store can't bind. */
    const val REVIEW_SERVICE = "com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE"

    val server: ContentServer by lazy {
        // No internet here: whatever is not on loopback goes to a closed local port, never out.
        for (scheme in listOf("http", "https")) {
            System.setProperty("$scheme.proxyHost", "127.0.0.1")
            System.setProperty("$scheme.proxyPort", "9")
        }
        System.setProperty("http.nonProxyHosts", "127.0.0.1|localhost")
        ContentServer("stubs/server/data.json").also {
            System.setProperty("modmaster.api.url", it.start(0))
        }
    }

    /** A new install on a device with no store app: no preferences kept, nothing bought. */
    fun freshInstall() {
        server
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(REVIEW_SERVICE)
        SharedPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        PlayStoreStandIn.clear()
        // FileProvider keeps the roots it read first; each test has folders of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun idleFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        waitUntil { System.currentTimeMillis() > end }
    }

    lateinit var main: ActivityController<MainActivity>

    /** Starts the app and waits for the home screen. */
    fun startMain(): MainActivity {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get()
        val navController = activity.supportFragmentManager.findFragmentById(R.id.fragment)!!.findNavController()
        waitUntil { navController.currentDestination?.id == R.id.homeCategoryFragment }
        return activity
    }

    /** A finger drag from the bottom of the list to its top. */
    fun drag(list: RecyclerView) {
        val time = SystemClock.uptimeMillis()
        val x = list.width / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, list.height - 5f, 0))
        for (step in 1..10) {
            val y = list.height - 5f - step * list.height / 10f
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for a dialog that shows this message. */
    fun dialogShowing(message: String): Dialog {
        val shows = { dialog: Dialog -> dialog.isShowing && dialog.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }
        waitUntil { ShadowDialog.getShownDialogs().any(shows) }
        return ShadowDialog.getShownDialogs().first(shows)
    }

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
