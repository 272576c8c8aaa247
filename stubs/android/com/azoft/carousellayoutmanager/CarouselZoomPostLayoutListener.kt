// Stand-in for the com.azoft.carousellayoutmanager library's zoom listener, written from the app's
// calls: shrinks and slightly fades each child by its distance from the centre.
package com.azoft.carousellayoutmanager

import android.view.View
import kotlin.math.abs

class CarouselZoomPostLayoutListener : CarouselLayoutManager.PostLayoutListener {

    override fun transformChild(child: View, offset: Float) {
        // 1.0 at the centre, 0.2 less per child size away, never below 0.6.
        val scale = maxOf(0.6f, 1f - 0.2f * abs(offset))
        child.scaleX = scale
        child.scaleY = scale
        child.alpha = 0.5f + scale / 2f
    }
}
