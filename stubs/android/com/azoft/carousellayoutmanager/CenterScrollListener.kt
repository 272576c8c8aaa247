// Stand-in for the com.azoft.carousellayoutmanager library's centring listener, written from the
// app's calls: when scrolling stops, smooth-scrolls the child nearest the centre to the centre.
package com.azoft.carousellayoutmanager

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.sign

class CenterScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val horizontal = recyclerView.layoutManager?.canScrollHorizontally() ?: return
        val centre = if (horizontal) (recyclerView.paddingLeft + recyclerView.width - recyclerView.paddingRight) / 2
        else (recyclerView.paddingTop + recyclerView.height - recyclerView.paddingBottom) / 2
        var delta = Int.MAX_VALUE
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val d = (if (horizontal) (child.left + child.right) / 2 else (child.top + child.bottom) / 2) - centre
            if (abs(d) < abs(delta)) delta = d
        }
        if (delta == Int.MAX_VALUE || delta == 0) return
        // Only scroll where the list can still move, so an edge item does not retrigger forever.
        if (horizontal && recyclerView.canScrollHorizontally(delta.sign)) recyclerView.smoothScrollBy(delta, 0)
        else if (!horizontal && recyclerView.canScrollVertically(delta.sign)) recyclerView.smoothScrollBy(0, delta)
    }
}
