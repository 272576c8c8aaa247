/*
 * Opens the ad's discount dialog, whose send button hands the typed number to MainActivity and
 * leaves the outcome to it. Only the first click inflates dialog_discount. The dialog is then
 * cached on the activity, so the title, the listeners and any state left by an earlier send
 * survive across clicks: the typed text, a disabled button or a visible loading layout.
 */
package com.quarano.app

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mikepenz.iconics.view.IconicsImageView

/**
 * Builds the discount dialog once into activity.discountDialog and reshows it on later clicks.
 * Sending passes the typed number to activity.requestDiscount, which handles the answer.
 */
class DiscountClickListener(val activity: MainActivity) : OnClickListener {

    override fun onClick(v: View?) {
        if (activity.discountDialog != null) {
            activity.discountDialog!!.show()
            return
        }

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_discount)
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
        }

        // discount is read once, when the dialog is built. A discount of 15 gives the title "15% "
        // followed by the fixed word, and a null discount prints "null".
        dialog.findViewById<TextView>(R.id.tv_discount_title).text =
            activity.data.discount.toString() + "% " + "تخفیف"
        dialog.findViewById<IconicsImageView>(R.id.iiv_close_dis).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tv_sendDis).setOnClickListener {
            // Sending stays disabled until requestDiscount's answer re-enables it or shows success.
            it.isEnabled = false
            activity.setVisible(dialog.findViewById<ConstraintLayout>(R.id.cl_loading_dis))
            // The text goes out as typed, with no trimming or check here; DiscountTest shows a
            // too-short number being refused by the server.
            activity.requestDiscount(dialog.findViewById<EditText>(R.id.et_discount_num).text.toString())
        }

        activity.discountDialog = dialog
        dialog.show()
    }
}
