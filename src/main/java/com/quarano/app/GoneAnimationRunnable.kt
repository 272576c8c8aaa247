/*
 * Fades a view to transparent over 300 ms, then sets it to GONE so it stops taking layout space.
 */
package com.quarano.app

import android.view.View

class GoneAnimationRunnable(val view: View) : Runnable {

    override fun run() {
        view.animate().alpha(0.0f).setDuration(300L).withEndAction {
            view.visibility = View.GONE
            view.clearAnimation()
        }
    }
}
