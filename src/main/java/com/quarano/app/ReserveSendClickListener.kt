/*
 * Checks the reservation form in the dialog and, if it passes, sends the typed name and phone, the
 * activity's selected date and time, and its reserve data to MainActivity.requestReserve. While
 * the request runs, a progress bar replaces the send button.
 */
package com.quarano.app

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class ReserveSendClickListener(val dialog: Dialog, val activity: MainActivity) : OnClickListener {

    override fun onClick(v: View?) {
        // A blank name, or a phone shorter than 8 characters, shows a toast and sends nothing: 7
        // digits are rejected and 8 are accepted.
        if (dialog.findViewById<EditText>(R.id.et_reserve_name).text.length==0 || dialog.findViewById<EditText>(R.id.et_reserve_phone).text.length<8) Toast.makeText(activity,"لطفا نام و شماره تماس خود را کامل نمایید",Toast.LENGTH_SHORT).show()
        else {
            activity.setVisible(dialog.findViewById<MaterialProgressBar>(R.id.anim_loading_reserve))
            // Hiding the send view takes it out of reach, so it cannot be tapped again while the
            // request is running.
            activity.setGone(dialog.findViewById<TextView>(R.id.bt_reserve_send))
            // Date and time are joined into one string such as "A , B". data.id must be non-null
            // here or the call throws.
            activity.requestReserve(
                dialog.findViewById<EditText>(R.id.et_reserve_name).text.toString(),
                dialog.findViewById<EditText>(R.id.et_reserve_phone).text.toString(),
                activity.selectedDate+" , "+activity.selectedTime,
                activity.data.reserveType,
                activity.data.id!!)
        }
    }
}
