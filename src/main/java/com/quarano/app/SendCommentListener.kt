/*
 * Checks and submits a comment from the comments dialog. It first applies the daily limit recorded
 * in Options, then requires non-empty text. Only then does it disable the send view, show the
 * loading overlay and call MainActivity.postComment with the text, name and number.
 */
package com.quarano.app

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Calendar

class SendCommentListener(val dialog: Dialog, val activity: MainActivity, val showComment: Boolean) : OnClickListener {

    /**
     * Options.commentedDate holds the year times 1000 plus the day of the year, so it matches only
     * on the same date.
     */
    override fun onClick(v: View?) {
        // only one comment per day is allowed
        if (Options.isCommented && Options.commentedDate.toInt()==Calendar.getInstance().let { it[Calendar.YEAR] * 1000 + it[Calendar.DAY_OF_YEAR] }) Toast.makeText(activity,"امکان ارسال بیش از 1 نظر در روز برای این آگهی وجود ندارد.",Toast.LENGTH_SHORT).show()
        else if (dialog.findViewById<EditText>(R.id.et_cm).text.length==0){
            // Empty text leaves the form as it is and moves the cursor back to the comment field
            // so it can be filled in.
            Toast.makeText(activity,"وارد کردن متن پیام الزامی می باشد.",Toast.LENGTH_SHORT).show()
            dialog.findViewById<EditText>(R.id.et_cm).requestFocus()
        }
        else {
            // The send view is disabled before posting, so a second tap cannot start another
            // request while this one is running.
            dialog.findViewById<TextView>(R.id.tv_sendCm).isEnabled=false
            activity.setVisible(dialog.findViewById<ConstraintLayout>(R.id.cl_loading))
            // Name and number are passed exactly as typed and may be empty; only the comment text
            // is required.
            activity.postComment(dialog.findViewById<EditText>(R.id.et_cm).text.toString(),dialog.findViewById<EditText>(R.id.et_name).text.toString(),dialog.findViewById<EditText>(R.id.et_num).text.toString())
        }
    }
}
