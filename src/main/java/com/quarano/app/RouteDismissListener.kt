/*
 * Holds one Dialog and dismisses it on any click, whichever view was clicked.
 */
package com.quarano.app

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener

/**
 * Any click closes the route dialog passed in.
 */
class RouteDismissListener(val dialog: Dialog) : OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
