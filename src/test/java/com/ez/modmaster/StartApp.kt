/*
 * Starts the app once the way a launcher would, using the intent the package manager resolves from
 * the manifest. It lets the app settle for three seconds of wall time while the main looper keeps
 * draining. It then prints the texts of the visible views and of any showing dialogs, plus the
 * next started activity. Finally it draws the decor view into a PNG, which works under native
 * graphics mode.
 */
package com.ez.modmaster

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start: the server from stubs/, then the app as Android starts it, from the launcher
 * activity of its manifest. Prints what the first screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        TestHost.freshInstall()
        println("App server from stubs/: " + TestHost.server.url())
        val context = RuntimeEnvironment.getApplication()
        // The launch intent comes from the manifest's launcher activity. The !! fails the run if
        // there is none.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        val settleUntil = System.currentTimeMillis() + 3000
        // waitUntil acts here as a three-second pause that keeps idling the main looper. That
        // stays within its 15-second limit.
        TestHost.waitUntil { System.currentTimeMillis() > settleUntil }

        println("Screen: " + activity.javaClass.simpleName)
        // texts skips views that are not shown, and blank strings are dropped here.
        TestHost.texts(activity.window.decorView).filter { it.isNotBlank() }.forEach { println("  " + it) }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
            println("Dialog:")
            TestHost.texts(dialog.window!!.decorView).filter { it.isNotBlank() }.forEach { println("  " + it) }
        }
        shadowOf(activity).nextStartedActivity?.let { println("It opened: " + it.component?.className) }

        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size. A width or height of zero would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the working directory of the test run.
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }
}
