/*
 * Switches the dialog from its list to the post form, using the same view ids as the comments
 * dialog. The form tab is coloured white and the list tab with the shadow colour.
 */
package com.quarano.app

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

class ShowQuestionFormListener(val dialog: Dialog, val shadow: Int, val white: Int, val activity: MainActivity, val showQuestions: Boolean) : OnClickListener {

    override fun onClick(v: View?) {
        activity.setGone(dialog.findViewById<ConstraintLayout>(R.id.cl_home_comments))
        activity.setVisible(dialog.findViewById<NestedScrollView>(R.id.cl_postCmForm))
        // The argument order is shadow then white, the reverse of ShowQuestionListListener.
        dialog.findViewById<TextView>(R.id.tv_comments_comments).setBackgroundColor(shadow)
        dialog.findViewById<TextView>(R.id.tv_comments_postCm).setBackgroundColor(white)
    }
}
