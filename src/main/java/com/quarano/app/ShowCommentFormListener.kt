/*
 * Switches the comments dialog from its list panel to the post form. It hides the list, shows the
 * form, and colours the form tab white and the list tab with the shadow colour.
 */
package com.quarano.app

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

class ShowCommentFormListener(val dialog: Dialog, val shadow: Int, val white: Int, val activity: MainActivity, val showComment: Boolean) : OnClickListener {

    override fun onClick(v: View?) {
        activity.setGone(dialog.findViewById<ConstraintLayout>(R.id.cl_home_comments))
        activity.setVisible(dialog.findViewById<NestedScrollView>(R.id.cl_postCmForm))
        // The constructor takes shadow before white, the reverse of ShowCommentListListener, so
        // callers must pass the arguments in this order.
        dialog.findViewById<TextView>(R.id.tv_comments_comments).setBackgroundColor(shadow)
        dialog.findViewById<TextView>(R.id.tv_comments_postCm).setBackgroundColor(white)
    }
}
