// Stand-in for the Persian material date-time picker library's date dialog, written from the app's
// calls: an AlertDialog with year, month and day NumberPickers that offers no day before minDate.
package com.mohamadamin.persianmaterialdatetimepicker.date

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar

/**
 * Three NumberPickers in an AlertDialog with only a confirm button replace the library's calendar
 * grid and year list, which come with both OK and Cancel buttons.
 */
class DatePickerDialog : DialogFragment() {

    interface OnDateSetListener {
        fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    private var callback: OnDateSetListener? = null
    private var year = 0
    private var month = 0
    private var day = 0
    var minDate: PersianCalendar? = null

    /** Built in onCreateDialog; month values are zero-based. */
    lateinit var yearPicker: NumberPicker
    lateinit var monthPicker: NumberPicker
    lateinit var dayPicker: NumberPicker

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        yearPicker = Picker()
        monthPicker = Picker()
        dayPicker = Picker()
        yearPicker.minValue = minDate?.persianYear ?: (year - 100)
        yearPicker.maxValue = year + 100
        monthPicker.maxValue = 11
        dayPicker.minValue = 1
        dayPicker.maxValue = 31
        yearPicker.value = year
        monthPicker.value = month
        dayPicker.value = day
        val row = LinearLayout(activity)
        row.gravity = Gravity.CENTER
        row.addView(yearPicker)
        row.addView(monthPicker)
        row.addView(dayPicker)
        return AlertDialog.Builder(activity)
            .setView(row)
            .setPositiveButton("تایید") { _, _ ->
                callback?.onDateSet(this, yearPicker.value, monthPicker.value, dayPicker.value)
            }
            .create()
    }

    /** Limits the month and day ranges to the chosen year and month and to minDate. */
    private fun updateRanges() {
        if (!::dayPicker.isInitialized) return
        val min = minDate
        val y = yearPicker.value
        val firstMonth = if (min != null && y == min.persianYear) min.persianMonth else 0
        monthPicker.displayedValues = null
        monthPicker.minValue = firstMonth
        monthPicker.displayedValues = MONTHS.copyOfRange(firstMonth, 12)
        val m = monthPicker.value
        dayPicker.maxValue = PersianCalendar(y, m, 1).daysInMonth
        dayPicker.minValue =
            if (min != null && y == min.persianYear && m == min.persianMonth) min.persianDay else 1
    }

    /** Updates the ranges on the user's changes and on values set in code. */
    private inner class Picker : NumberPicker(activity) {
        init {
            setOnValueChangedListener { _, _, _ -> updateRanges() }
        }

        override fun setValue(value: Int) {
            super.setValue(value)
            updateRanges()
        }
    }

    companion object {
        private val MONTHS = arrayOf(
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
        )

        fun newInstance(
            callback: OnDateSetListener, year: Int, monthOfYear: Int, dayOfMonth: Int
        ): DatePickerDialog {
            val dialog = DatePickerDialog()
            dialog.callback = callback
            dialog.year = year
            dialog.month = monthOfYear
            dialog.day = dayOfMonth
            return dialog
        }
    }
}
