// Stand-in for the Persian material date-time picker library's RadialPickerLayout, written from the
// app's calls: the left-to-right row holding the time dialog's hour and minute pickers.
package com.mohamadamin.persianmaterialdatetimepicker.time

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/**
 * A plain row, not the library's clock face.
 */
class RadialPickerLayout(context: Context) : LinearLayout(context) {
    init {
        gravity = Gravity.CENTER
        layoutDirection = View.LAYOUT_DIRECTION_LTR
    }
}
