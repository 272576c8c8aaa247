/*
 * Opens a working-hours dialog by inflating dialog_work with a close icon and a vertical list fed
 * by WorkTimesAdapter. Unlike the discount and rating dialogs, nothing is cached. Every click
 * inflates a new dialog and reads activity.data.workingHours again, so the list always reflects
 * the current data.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarano.app.adapter.WorkTimesAdapter
import com.mikepenz.iconics.view.IconicsImageView

/**
 * Each click builds and shows a dialog listing activity.data.workingHours, Saturday to Friday.
 */
class WorkClickListener(val activity: MainActivity) : OnClickListener {

    override fun onClick(v: View?) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_work)
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
        }
        dialog.findViewById<IconicsImageView>(R.id.iiv_close_work).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<RecyclerView>(R.id.rv_work).run {
            layoutManager = LinearLayoutManager(activity)
            // workingHours must be non-null when the button is tapped; otherwise the !! throws and
            // no dialog appears.
            adapter = WorkTimesAdapter(true, activity, activity.data.workingHours!!)
        }
        dialog.show()
    }
}
