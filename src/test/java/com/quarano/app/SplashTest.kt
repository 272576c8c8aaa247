/*
 * Starts SplashActivity against the local server. It checks three things: the splash loads the ad
 * and moves on to MainActivity; it shows refresh and a no-net notice while the server is down; and
 * it starts nothing once destroyed.
 */
package com.quarano.app

import android.view.View
import android.widget.TextView
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J1: the splash loads the ad and moves on, or offers a refresh while the server is out of reach. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Test
    fun loadsTheAdAndOpensTheMainScreen() {
        val server = Launch.server()
        try {
            val main = Launch.next(Launch.splash()) as MainActivity
            assertEquals("سالن زیبایی نگین", main.findViewById<TextView>(R.id.tv_title_appBar).text.toString())
            assertEquals(3, App.photoGallery!!.size)
        } finally {
            server.stop()
        }
    }

    @Test
    fun refreshFetchesAgainOnceTheServerIsBack() {
        // A server is started only to get a free port and then stopped, so the splash cannot
        // connect until a new server takes that port.
        val gone = Launch.server()
        val port = URI(gone.url).port
        gone.stop()
        val splash = Launch.splash()
        val refresh = splash.findViewById<View>(R.id.iiv_refresh)
        Launch.idleUntil { refresh.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.tv_noNet).visibility)
        // Nothing is started while the server is unreachable.
        assertNull(shadowOf(splash).nextStartedActivity)
        val server = Launch.server(port)
        try {
            refresh.performClick()
            assertEquals(View.GONE, refresh.visibility)
            assertTrue(Launch.next(splash) is MainActivity)
        } finally {
            server.stop()
        }
    }

    @Test
    fun leavingTheSplashOpensNothing() {
        val server = Launch.server()
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().destroy().get()
            // Idling 2.5 s after destroy gives any delayed start time to run, yet none may happen.
            Launch.idleFor(2500)
            assertNull(shadowOf(splash).nextStartedActivity)
        } finally {
            server.stop()
        }
    }
}
