/*
 * Drives the comments and questions flows on a Robolectric main screen against a local AdServer,
 * tapping views and waiting on the main looper through Launch. Each test starts its own server and
 * stops it in finally, because the server address is a process-wide system property. The failure
 * tests swap in a stopped server or one that answers with errors, to reach the retry and empty
 * states.
 */
package com.quarano.app

import adserver.AdServer
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

/** J10 comments, J11 questions. */
@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    private fun shows(v: View) = Launch.idleUntil { v.visibility == View.VISIBLE }
    private fun toast(w: String) = assertTrue(w in getTextOfLatestToast())
    private fun MainActivity.v(id: Int) = findViewById<View>(id)
    private fun Dialog.v(id: Int) = findViewById<View>(id)
    /**
     * Fills the posting form, always with the same name, and taps send; num defaults to empty.
     */
    private fun Dialog.send(text: String, num: String = "") {
        findViewById<EditText>(R.id.et_cm).setText(text)
        findViewById<EditText>(R.id.et_name).setText("علی")
        findViewById<EditText>(R.id.et_num).setText(num)
        v(R.id.tv_sendCm).performClick()
    }

    /** Waits for [name] atop [rv]; its row count. */
    private fun first(rv: RecyclerView, name: String) = Launch.idleUntil {
        // A row count means something only after the adapter has rebound, so the helper first
        // waits for the expected name in the top row.
        rv.getChildAt(0)?.findViewById<TextView>(R.id.tv_comment_name)?.text == name
    }.let { rv.adapter!!.itemCount }

    @Test
    fun commentOncePerDay() {
        val server = Launch.server()
        try {
            val m = Launch.main()
            val rv = m.findViewById<RecyclerView>(R.id.rv_cms)
            // The inline count includes the "more" row, so 3 means two comments.
            assertEquals(3, first(rv, "مریم"))
            rv.getChildAt(2).performClick()
            val d = getLatestDialog()
            // The dialog lists every item with no "more" row, so the same two comments count 2.
            assertEquals(2, first(d.findViewById(R.id.rv_comments), "مریم"))
            assertFalse(d.v(R.id.cl_postCmForm).isShown)
            d.v(R.id.tv_comments_postCm).performClick()
            shows(d.v(R.id.cl_postCmForm))
            d.send("")
            // Empty text gets a toast, and focus goes back to the text field.
            toast("الزامی")
            assertTrue(d.v(R.id.et_cm).isFocused)
            // A comment date from a month ago, coded as year * 1000 + dayOfYear (day 45 gives year
            // * 1000 + 45), must not block today's comment.
            Options.saveCommentedId(java.time.LocalDate.now().minusMonths(1).run { "${year * 1000 + dayOfYear}" })
            d.send("رد", "x1")
            // Send becoming enabled again is how the test knows the answer has arrived.
            Launch.idleUntil { d.v(R.id.tv_sendCm).isEnabled }
            toast("رقم")
            assertFalse(d.v(R.id.cl_success).isShown)
            d.send("خوب")
            shows(d.v(R.id.cl_success))
            // Success stores today's date in the same code.
            assertEquals(java.time.LocalDate.now().run { "${year * 1000 + dayOfYear}" }, Options.commentedDate)
            d.send("باز")
            // A second comment on the same day is turned away with a toast.
            toast("روز")
            d.v(R.id.iiv_close_comment).performClick()
            assertFalse(d.isShowing)
            m.getComments(false)
            // After reloading, the new comment comes first, and 4 rows mean three comments plus
            // the "more" row.
            assertEquals(4, first(rv, "علی"))
        } finally { server.stop() }
    }

    @Test
    fun questionNeedsStatusZero() {
        val server = Launch.server()
        try {
            val m = Launch.main()
            val rv = m.findViewById<RecyclerView>(R.id.rv_questions)
            m.v(R.id.tv_sendQuestion).performClick()
            val d = getLatestDialog()
            shows(d.v(R.id.cl_postCmForm))
            d.send("")
            toast("الزامی")
            d.send("کی؟", "0912")
            shows(d.v(R.id.cl_success))
            d.v(R.id.tv_comments_comments).performClick()
            d.v(R.id.tv_comments_postCm).performClick()
            d.send("رد", "x1")
            // A refused question changes nothing visible, so the test simply waits a fixed time.
            Launch.idleFor(1500)
            assertFalse(d.v(R.id.cl_success).isShown)
            d.v(R.id.iiv_close_question).performClick()
            assertFalse(d.isShowing)
            m.getQuestions(false)
            assertEquals(3, first(rv, "علی"))
        } finally { server.stop() }
    }

    @Test
    fun failureThenNoItems() {
        val dir = File("target/empty-data")
        // The stub data is copied and both lists are emptied, so the server started later answers
        // with no items.
        File("stubs/server/data").copyRecursively(dir, true)
        for (f in listOf("comments", "questions")) File(dir, "$f.json").writeText("[]")
        val down = Launch.server()
        // Stopping the server inside edit lets the splash load the ad but makes the main screen's
        // list requests fail.
        val m = Launch.main { down.stop(); it }
        val retry = listOf(m.v(R.id.iiv_loading_refresh_cms), m.v(R.id.iiv_loading_refresh_questions))
        retry.forEach(::shows)
        m.v(R.id.tv_sendCm).performClick()
        val d = getLatestDialog()
        d.send("سلام")
        Launch.idleUntil { d.v(R.id.tv_sendCm).isEnabled }
        toast("سرور")
        // This server uses the stopped server's port, so the address already in the system
        // property works again without being changed.
        val server = AdServer(dir).start(java.net.URI(down.url).port)
        try {
            (retry + d.v(R.id.iiv_loading_refresh)).forEach { it.performClick() }
            listOf(m.v(R.id.tv_noCm), m.v(R.id.tv_noQuestions), d.v(R.id.tv_comments_noCm)).forEach(::shows)
        } finally { server.stop() }
    }

    @Test
    fun errorStatusOffersRetry() {
        val server = Launch.server()
        // The screen loads with a working server, which is then stopped; later requests go to a
        // server that answers 500.
        val m = try { Launch.main() } finally { server.stop() }
        val failing = Launch.failing()
        try {
            m.getComments(false)
            m.getQuestions(false)
            m.v(R.id.tv_sendCm).performClick()
            // An error status brings up the same retry icons as a failed connection.
            listOf(m.v(R.id.iiv_loading_refresh_cms), m.v(R.id.iiv_loading_refresh_questions),
                getLatestDialog().v(R.id.iiv_loading_refresh)).forEach(::shows)
        } finally { failing.stop(0) }
    }
}
