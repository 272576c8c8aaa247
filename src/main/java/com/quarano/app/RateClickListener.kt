/*
 * Shows a star-rating dialog whose send button posts the chosen rating through
 * MainActivity.postRates. The rated-ad check runs only while the dialog is first built. On later
 * clicks the cached dialog comes back with the panel, star count and send-button state it was left
 * in, and only MainActivity's answer handling changes them.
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
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.JsonObject
import com.mikepenz.iconics.view.IconicsImageView
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

/**
 * Builds the rating dialog once into activity.ratingDialog and reshows it on later clicks. An ad
 * already rated opens on the thank-you panel cl2.
 */
class RateClickListener(val activity: MainActivity) : OnClickListener {

    override fun onClick(v: View?) {
        if (activity.ratingDialog != null) {
            activity.ratingDialog!!.show()
            return
        }

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_rate)
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
        }

        // If Options.id is already among the rated ids, the form is hidden with INVISIBLE, so it
        // keeps its layout space, and cl2 is shown in its place.
        if (Options.containsInRatedIds(Options.id)) {
            dialog.findViewById<ConstraintLayout>(R.id.cl_container).visibility = View.INVISIBLE
            dialog.findViewById<ConstraintLayout>(R.id.cl2).visibility = View.VISIBLE
        }
        dialog.findViewById<IconicsImageView>(R.id.iiv_close_rate).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.bt_send).setOnClickListener {
            // rating is a Float and toInt truncates it. 3.5 stars send 3, and 0.5 becomes 0, which
            // gets the toast.
            val rate = dialog.findViewById<RatingBar>(R.id.rb_rate).rating.toInt()
            // No star chosen: only a toast, nothing is sent.
            if (rate == 0) Toast.makeText(activity, "لطفا یک ستاره را انتخاب کنید", Toast.LENGTH_SHORT).show()
            else {
                it.isEnabled = false
                activity.setVisible(dialog.findViewById<MaterialProgressBar>(R.id.anim_rate))
                val json = JsonObject()
                // The body is a one-field JSON object such as {"value": 4}.
                json.addProperty("value", rate)
                activity.postRates(json)
            }
        }

        activity.ratingDialog = dialog
        dialog.show()
    }
}
