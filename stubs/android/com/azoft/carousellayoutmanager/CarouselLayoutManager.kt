// Stand-in for the com.azoft.carousellayoutmanager library, written from the app's calls.
// A LinearLayoutManager row that, after every layout and scroll, hands each child and its distance
// from the centre to the post-layout listener. circleLayout is accepted, but the row does not loop.
package com.azoft.carousellayoutmanager

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * This class extends LinearLayoutManager, so items sit side by side from the start edge. The azoft
 * manager instead extends RecyclerView.LayoutManager and places the selected item at the centre
 * with its neighbours around it.
 */
class CarouselLayoutManager(orientation: Int, circleLayout: Boolean) :
    LinearLayoutManager(null, orientation, false) {

    interface PostLayoutListener {
        /** offset: distance of the child's centre from the RecyclerView's centre, in child sizes. */
        fun transformChild(child: View, offset: Float)
    }

    private var postLayoutListener: PostLayoutListener? = null

    fun setPostLayoutListener(listener: PostLayoutListener?) {
        postLayoutListener = listener
        requestLayout()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        transformChildren()
    }

    override fun scrollHorizontallyBy(
        dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?
    ): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        transformChildren()
        return scrolled
    }

    override fun scrollVerticallyBy(
        dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?
    ): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        transformChildren()
        return scrolled
    }

    private fun transformChildren() {
        val listener = postLayoutListener ?: return
        val horizontal = orientation == HORIZONTAL
        val centre = if (horizontal) (paddingLeft + width - paddingRight) / 2f
        else (paddingTop + height - paddingBottom) / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val start = if (horizontal) getDecoratedLeft(child) else getDecoratedTop(child)
            val size = if (horizontal) getDecoratedMeasuredWidth(child) else getDecoratedMeasuredHeight(child)
            if (size > 0) listener.transformChild(child, (start + size / 2f - centre) / size)
        }
    }

    companion object {
        const val HORIZONTAL = RecyclerView.HORIZONTAL
        const val VERTICAL = RecyclerView.VERTICAL
    }
}
