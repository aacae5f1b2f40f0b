package com.ez.modmaster

import android.os.Looper
import com.ez.modmaster.server.ContentServer
import org.robolectric.Shadows.shadowOf

/**
 * The server from stubs/ on loopback, with the app pointed at it, and a wait that runs the main
 * looper while the app talks to it.
 */
object TestHost {
    val server: ContentServer by lazy {
        ContentServer("stubs/server/data.json").also {
            System.setProperty("modmaster.api.url", it.start(0))
        }
    }

    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
