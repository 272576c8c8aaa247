// Stand-in for the Persian material date-time picker library's time dialog, written from the app's
// calls: an AlertDialog with hour and minute NumberPickers. Only 24-hour mode (the app's only use)
// is supported; is24HourMode is accepted and ignored.
package com.mohamadamin.persianmaterialdatetimepicker.time

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.widget.NumberPicker

/**
 * Two NumberPickers stand in for the library's clock dial, and only a confirm button is offered
 * where the library also has a cancel one.
 */
class TimePickerDialog : DialogFragment() {

    interface OnTimeSetListener {
        fun onTimeSet(view: RadialPickerLayout?, hourOfDay: Int, minute: Int)
    }

    private var callback: OnTimeSetListener? = null
    private var hour = 0
    private var minute = 0

    /** Built in onCreateDialog: hours 0-23, minutes 0-59. */
    lateinit var hourPicker: NumberPicker
    lateinit var minutePicker: NumberPicker

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = RadialPickerLayout(activity)
        hourPicker = NumberPicker(activity)
        hourPicker.maxValue = 23
        hourPicker.value = hour
        minutePicker = NumberPicker(activity)
        minutePicker.maxValue = 59
        minutePicker.value = minute
        layout.addView(hourPicker)
        layout.addView(minutePicker)
        return AlertDialog.Builder(activity)
            .setView(layout)
            .setPositiveButton("تایید") { _, _ ->
                callback?.onTimeSet(layout, hourPicker.value, minutePicker.value)
            }
            .create()
    }

    companion object {
        fun newInstance(
            callback: OnTimeSetListener, hourOfDay: Int, minute: Int, is24HourMode: Boolean
        ): TimePickerDialog {
            val dialog = TimePickerDialog()
            dialog.callback = callback
            dialog.hour = hourOfDay
            dialog.minute = minute
            return dialog
        }
    }
}
