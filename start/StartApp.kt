/*
 * Runs the real launch path in one JUnit method. The package manager's launch intent names the
 * first activity, each activity the app starts is followed until MainActivity appears, and the
 * screen is dumped as text and as a PNG. The local server is stopped in finally whatever fails.
 */
package com.quarano.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start, not a test: does the host's part for the app. It serves the ad-server stand-in,
 * launches the manifest's launcher activity under Robolectric, starts each activity the app asks
 * for until the main screen is up, prints the main screen's visible texts and writes
 * target/start.png. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
class StartApp {
    @Test
    fun start() {
        val server = Launch.server()
        try {
            val context = RuntimeEnvironment.getApplication()
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(intent.component!!.className) as Class<Activity>
            // Clears App's main data so the launch starts with none.
            App.mainData = null
            var activity: Activity = Robolectric.buildActivity(launcher, intent).setup().get()
            while (activity !is MainActivity) activity = Launch.next(activity)
            Launch.idleFor(3000)
            val root = activity.window.decorView
            texts(root)
            // NATIVE graphics mode makes draw render real pixels into this bitmap.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory, and the target folder must already
            // exist.
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: target/start.png")
        } finally {
            server.stop()
        }
    }

    /**
     * Walks the tree depth first. isShown is false when the view or any ancestor is hidden, so a
     * hidden branch is skipped whole.
     */
    private fun texts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
