/*
 * Exercises the main screen's reservation flows against the local server: the working-hours dialog
 * and how its rows rebind, picking a date and time and sending a reservation, sends that fail
 * while the server is down, and a reserve type that opens a booking page instead of a form.
 * Dialogs are reached through Robolectric's latest dialog, and the pickers through their fragment
 * tags.
 */
package com.quarano.app

import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog as DP
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog as TP
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar
import com.quarano.app.R.id.*
import com.quarano.app.adapter.WorkTimesAdapter
import com.quarano.app.data.model.WorkingHour
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class ReserveTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server. It is a var because
     * hoursAndFailure replaces it on the same port, and stop closes whichever one is current.
     */
    private var s = Launch.server()

    @After
    fun stop() = s.stop()

    private fun View.v(id: Int) = findViewById<View>(id)
    private fun View.t(id: Int) = findViewById<TextView>(id)
    private fun MainActivity.tap(id: Int) = window.decorView.v(id).performClick()
    private fun dlg(): View = getLatestDialog().window!!.decorView
    private fun click(v: View) { v.performClick(); Launch.idleFor(50) }
    private fun ok(d: Any) = click((d as AlertDialog).getButton(BUTTON_POSITIVE))
    private fun View.fill(n: String, ph: String) { t(et_reserve_name).text = n; t(et_reserve_phone).text = ph }

    /**
     * Opens the working-hours dialog and returns its seven rows once the list has laid them all
     * out.
     */
    private fun week(a: MainActivity): List<View> {
        a.tap(cl_work_bottom)
        val rv = dlg().findViewById<RecyclerView>(rv_work)
        Launch.idleUntil { rv.childCount == 7 }
        return List(7) { rv.getChildAt(it) }
    }

    @Test
    fun week() {
        val rows = week(Launch.main())
        // Only today's row is highlighted, and rows start on Saturday: DAY_OF_WEEK % 7 maps
        // Saturday (7) to 0, Sunday (1) to 1 and Friday (6) to 6, the closed row.
        assertEquals(List(7) { it == Calendar.getInstance()[Calendar.DAY_OF_WEEK] % 7 }, rows.map { it.background != null })
        assertEquals("تعطیل است", rows[6].t(tv_workItem_time).text)
        assertEquals(android.graphics.Color.RED, rows[6].t(tv_workItem_dayName).currentTextColor)
        val rv = rows[0].parent as RecyclerView
        val today = Calendar.getInstance()[Calendar.DAY_OF_WEEK] % 7
        // This day is neither today nor the closed day 6, so rebinding to it must clear both the
        // highlight and the closed styling.
        val open = (1..5).first { it != today }
        fun bind(row: Int, at: Int) = (rv.adapter as WorkTimesAdapter).bindViewHolder(rv.getChildViewHolder(rows[row]) as WorkTimesAdapter.ViewHolder, at)
        bind(6, open)
        bind(today, open)
        bind(1, 6)
        // Row 1, rebound to closed day 6, has no reserve click listener, so performClick returns
        // false.
        assertEquals(listOf(null, null, 0xFF000000.toInt(), 1f, false), listOf(rows[6].background, rows[today].background,
            rows[6].t(tv_workItem_dayName).currentTextColor, rows[6].v(tv_workItem_reserve).alpha, rows[1].v(tv_workItem_reserve).performClick()))
        rows[6].v(tv_workItem_reserve).performClick()
        assertEquals(true, dlg().v(et_reserve_name).isShown)
    }

    @Test
    fun reserve() {
        val a = Launch.main()
        a.tap(cl_sms_bottom)
        val d = dlg()
        click(d.v(view_reserve_goToDate))
        val dp = a.fragmentManager.findFragmentByTag("Datepickerdialog") as DP
        val now = PersianCalendar().run { listOf(persianYear, persianMonth, persianDay) }
        val pk = listOf(dp.yearPicker, dp.monthPicker, dp.dayPicker)
        // Each picker starts on today's value and has it as its minimum, so no earlier date can be
        // chosen.
        assertEquals(now + now, pk.map { it.value } + pk.map { it.minValue })
        // The year is set first because the month and day minimums only drop to 0 and 1 once the
        // year differs from minDate's.
        pk[0].value = now[0] + 1; pk[1].value = 0; pk[2].value = 5
        ok(dp.dialog)
        val tp = a.fragmentManager.findFragmentByTag("Timepickerdialog") as TP
        tp.hourPicker.value = 17; tp.minutePicker.value = 5
        ok(tp.dialog)
        // Month 0 shows as 1 and minutes are not padded, so 17 and 5 read as 17:5.
        val date = "${now[0] + 1}/1/5 , 17:5"
        assertEquals(date, d.t(et_reserve_date).text.toString())
        val send = d.v(bt_reserve_send)
        for ((n, ph) in listOf("" to "12345678", "A" to "1234567")) {
            d.fill(n, ph)
            send.performClick()
        }
        assertEquals(2, ShadowToast.shownToastCount())
        d.fill("A", "12345678")
        send.performClick()
        Launch.idleUntil { d.v(cl_reserve_ok).isShown && d.v(anim_loading_reserve).visibility == View.VISIBLE }
        // The server stores kind, key, name, phone, date and type in that order. The two refused
        // inputs above left no record.
        assertEquals("reserve, 80681, A, 12345678, $date, 3", s.reservations.single().values.joinToString())
        d.v(iiv_close_reserve).performClick()
        assertEquals(false, d.v(cl_reserve_ok).isShown)
        a.tap(cl_sms_bottom)
        assertEquals(true, d.v(cl_reserve_ok).isShown)
    }

    @Test
    fun hoursAndFailure() {
        val hours = (6 downTo 0).map { WorkingHour(it, true, "$it", "x") }
        val rows = week(Launch.main { it.copy(reserveType = 2, workingHours = hours) })
        // Row i shows the entry for day (i + 6) % 7: with the list reversed, row 0 gets day 6 and
        // row 1 gets day 0.
        for (i in 0..6) assertEquals("${(i + 6) % 7} الی x", rows[i].t(tv_workItem_time).text)
        rows[0].v(tv_workItem_reserve).performClick()
        s.stop()
        val d = dlg()
        d.fill("A", "12345678")
        val send = d.v(bt_reserve_send)
        send.performClick()
        Launch.idleUntil { ShadowToast.shownToastCount() == 1 && send.isShown && !d.v(anim_loading_reserve).isShown }
        val failing = Launch.failing()
        send.performClick()
        Launch.idleUntil { ShadowToast.shownToastCount() == 2 && send.isShown && !d.v(cl_reserve_ok).isShown }
        failing.stop(0)
        // The new server reuses the old port, read from the url, so the address the app already
        // holds still reaches it.
        s = Launch.server(s.url.substringAfterLast(':').toInt())
        send.performClick()
        Launch.idleUntil { d.v(cl_reserve_ok).isShown }
        // With reserveType 2, the request goes to the meeting path and carries type 2.
        assertEquals(listOf("meeting2"), s.reservations.map { it["kind"] + it["type"] })
    }

    @Test
    fun typeOneAndNoHours() {
        val a = Launch.main { it.copy(reserveType = 1, workingHours = null) }
        assertEquals(View.GONE, a.window.decorView.v(cl_work_bottom).visibility)
        a.tap(cl_sms_bottom)
        assertEquals("https://booking.example/80681", Launch.started(a).dataString)
    }
}
