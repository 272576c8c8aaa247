/*
 * Gives tests a launched app. server and failing point ApiClient at a local server through the
 * system property, splash clears cached data and storage, and main goes from the splash to
 * MainActivity. idleUntil is the single wait loop the other helpers build on; it pumps
 * Robolectric's main looper between real sleeps.
 */
package com.quarano.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import adserver.AdServer
import com.sun.net.httpserver.HttpServer
import com.quarano.app.data.ApiClient
import com.quarano.app.data.model.MainDataModel
import io.paperdb.Paper
import java.net.InetSocketAddress
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as its launcher does, against a fresh ad-server stand-in, and runs the main
 * looper while the app's background work goes on.
 */
object Launch {
    /**
     * Port 0 lets the system pick a free port, and the property is set only after the server has
     * started, from its real url.
     */
    fun server(port: Int = 0): AdServer =
        AdServer().start(port).also { System.setProperty(ApiClient.SERVER_PROPERTY, it.url) }

    /** A server that answers every request with status 500, in place of the stand-in. */
    fun failing(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A length of -1 sends the 500 with no body, for every path.
        createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
        start()
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:${address.port}")
    }

    fun splash(): SplashActivity {
        // Everything is cleared before the splash is built, so the splash loads the ad again
        // instead of reusing an earlier test's data.
        App.mainData = null
        App.photoGallery = null
        App.videos = null
        Paper.book().destroy()
        Paper.book("C_R").destroy()
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    /** Runs the main looper until [done] holds; fails after [seconds]. */
    fun idleUntil(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            // Runs queued main-thread work; the sleep below gives background requests time to
            // finish.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for a while, for answers that are awaited without a visible sign. */
    fun idleFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        // This runs through idleUntil and its 10-second default, so millis of 10000 or more fails
        // with "timed out".
        idleUntil { System.currentTimeMillis() >= end }
    }

    /** The intent [from] starts next, once it asks. */
    fun started(from: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity takes the intent off Robolectric's queue, so each intent is seen
        // only once.
        idleUntil { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Starts the activity that [from] asks for, once it asks. */
    fun next(from: Activity): Activity {
        val intent = started(from)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * The main screen, reached from the splash, with its inline lists loaded; [edit] may change
     * the loaded ad before the screen reads it.
     */
    fun main(edit: (MainDataModel) -> MainDataModel = { it }): MainActivity {
        val splash = splash()
        val intent = started(splash)
        // edit is applied after the splash has stored the ad and before MainActivity reads it.
        App.mainData = edit(App.mainData!!)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Only the comments loading animation is watched here.
        idleUntil { main.findViewById<android.view.View>(R.id.anim_loading_cms).visibility != android.view.View.VISIBLE }
        return main
    }
}
