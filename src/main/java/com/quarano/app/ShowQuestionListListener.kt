/*
 * Returns the dialog to its list panel. It hides the form and the success panel, shows the list,
 * and colours the list tab white and the form tab with the shadow colour.
 */
package com.quarano.app

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

class ShowQuestionListListener(val dialog: Dialog, val white: Int, val shadow: Int, val activity: MainActivity, val showQuestions: Boolean) : OnClickListener {

    override fun onClick(v: View?) {
        activity.setGone(dialog.findViewById<NestedScrollView>(R.id.cl_postCmForm))
        // The success panel is hidden too, so only the list is left whichever panel was showing.
        activity.setGone(dialog.findViewById<ConstraintLayout>(R.id.cl_success))
        activity.setVisible(dialog.findViewById<ConstraintLayout>(R.id.cl_home_comments))
        dialog.findViewById<TextView>(R.id.tv_comments_comments).setBackgroundColor(white)
        dialog.findViewById<TextView>(R.id.tv_comments_postCm).setBackgroundColor(shadow)
    }
}
