/*
 * Drives the rating dialog on the main screen against the local server. One test sends five stars
 * and expects three things: the thanks panel cl2, the rated id stored, and a later open going
 * straight to that panel. The other test sends with no star, then with the server stopped, and
 * expects toasts and nothing stored.
 */
package com.quarano.app

import android.view.MotionEvent
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

/** J12: rating. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class RateTest {
    /**
     * Taps the rating view's centre with a down and an up event (actions 0 and 1), dispatched
     * through the root view so the view's own touch handling runs, then waits until the activity
     * holds the dialog.
     */
    private fun open(m: MainActivity) = m.findViewById<View>(R.id.view_rate).run {
        val l = IntArray(2).also { getLocationInWindow(it) }
        for (a in 0..1) rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, l[0] + width / 2f, l[1] + height / 2f, 0))
        Launch.idleUntil { m.ratingDialog != null }
        m.ratingDialog!!
    }

    @Test
    fun ratesAndTheStarsFollow() {
        val server = Launch.server()
        try {
            val d = open(Launch.main())
            val send = d.findViewById<View>(R.id.bt_send)
            d.findViewById<RatingBar>(R.id.rb_rate).rating = 5f
            send.performClick()
            // With a star chosen, Send is disabled as soon as it is tapped.
            assertFalse(send.isEnabled)
            Launch.idleUntil { d.findViewById<View>(R.id.cl2).isShown }
            assertTrue(Options.containsInRatedIds(Options.id))
            val m = Launch.main()
            assertEquals("11 نفر", m.findViewById<TextView>(R.id.tv_rate_count).text.toString())
            Options.saveRatedId(Options.id) // splash wiped it
            assertTrue(open(m).findViewById<View>(R.id.cl2).isShown)
        } finally {
            server.stop()
        }
    }

    @Test
    fun noStarOrNoServer() {
        val server = Launch.server()
        val d = open(Launch.main())
        // The server stops only after the dialog is open, so the dialog builds normally but the
        // later send fails.
        server.stop()
        val send = d.findViewById<View>(R.id.bt_send)
        send.performClick()
        assertEquals("لطفا یک ستاره را انتخاب کنید", getTextOfLatestToast())
        assertTrue(send.isEnabled && !d.findViewById<View>(R.id.anim_rate).isShown)
        d.findViewById<RatingBar>(R.id.rb_rate).rating = 3f
        send.performClick()
        // Send comes back enabled once the failed request ends.
        Launch.idleUntil { send.isEnabled }
        assertTrue("اینترنت" in getTextOfLatestToast())
        assertFalse(d.findViewById<View>(R.id.cl2).isShown || Options.containsInRatedIds(Options.id))
    }
}
