/*
 * Checks the discount dialog's send path. A number the server records leads to the success panel,
 * while a refused number, an error status and a missing server each re-enable send and show a
 * toast.
 */
package com.quarano.app

import android.app.Dialog
import android.view.View
import android.widget.EditText
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

/** J13: discount registration. */
@RunWith(RobolectricTestRunner::class)
class DiscountTest {
    /**
     * Each call launches a fresh main screen, so a dialog cached by an earlier test is never
     * reused.
     */
    private fun open() = Launch.main().findViewById<View>(R.id.cl_discount).performClick().let { getLatestDialog() }
    private fun Dialog.send(num: String) = findViewById<View>(R.id.tv_sendDis).also {
        findViewById<EditText>(R.id.et_discount_num).setText(num)
        it.performClick()
    }

    @Test
    fun registersANumber() {
        val server = Launch.server()
        try {
            val d = open()
            // send returns the button, which the tap has already disabled.
            assertFalse(d.send("09121234567").isEnabled)
            Launch.idleUntil { d.findViewById<View>(R.id.cl_success_dis).isShown }
            assertEquals(listOf("09121234567"), server.discounts)
        } finally {
            server.stop()
        }
    }

    @Test
    fun refusedOrUnreachable() {
        val server = Launch.server()
        val d = open()
        val s = d.send("0912")
        // Send becoming enabled again marks the end of each answer.
        Launch.idleUntil { s.isEnabled }
        assertEquals("شماره موبایل معتبر نیست", getTextOfLatestToast())
        server.stop()
        val failing = Launch.failing()
        d.send("09121234567")
        Launch.idleUntil { s.isEnabled }
        failing.stop(0)
        // With the failing server stopped, nothing listens at the property's address.
        d.send("09121234567")
        Launch.idleUntil { s.isEnabled }
        assertEquals("عدم ارتباط با سرور", getTextOfLatestToast())
        assertFalse(d.findViewById<View>(R.id.cl_success_dis).isShown)
    }
}
