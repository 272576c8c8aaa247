/*
 * Fades a view in over 300 ms, first forcing alpha to 0 and making it VISIBLE when the animation
 * starts.
 */
package com.quarano.app

import android.view.View

class VisibleAnimationRunnable(val view: View) : Runnable {

    override fun run() {
        view.alpha = 0.0f
        view.animate().alpha(1.0f).setDuration(300L).withStartAction {
            view.visibility = View.VISIBLE
        }.withEndAction {
            view.clearAnimation()
        }
    }
}
