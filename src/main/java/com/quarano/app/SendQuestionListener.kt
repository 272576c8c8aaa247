/*
 * Submits a question from the dialog once its text is non-empty. It disables the send view and
 * shows the loading overlay, then calls MainActivity.postQuestion with the text, name and number.
 * Unlike the comment sender, it applies no daily limit.
 */
package com.quarano.app

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout

class SendQuestionListener(val dialog: Dialog, val activity: MainActivity, val showQuestions: Boolean) : OnClickListener {

    override fun onClick(v: View?) {
        // Empty text shows a toast and puts focus back on the field, and nothing is sent.
        if (dialog.findViewById<EditText>(R.id.et_cm).text.length==0){
            Toast.makeText(activity,"وارد کردن متن سوال الزامی می باشد.",Toast.LENGTH_SHORT).show()
            dialog.findViewById<EditText>(R.id.et_cm).requestFocus()
        }
        else {
            // The send view is disabled before posting, so repeated taps cannot start more
            // requests.
            dialog.findViewById<TextView>(R.id.tv_sendCm).isEnabled=false
            activity.setVisible(dialog.findViewById<ConstraintLayout>(R.id.cl_loading))
            activity.postQuestion(dialog.findViewById<EditText>(R.id.et_cm).text.toString(),dialog.findViewById<EditText>(R.id.et_name).text.toString(),dialog.findViewById<EditText>(R.id.et_num).text.toString())
        }
    }
}
