/*
 * Draws a divider drawable beneath list rows in a RecyclerView and reserves space for it above
 * each row past the leading header positions. getItemOffsets sets that gap during layout, and
 * onDraw paints the drawable before the rows. A null drawable adds no space and draws nothing.
 */
package app.today

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(
    private val divider: Drawable?,
    private val headerCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // With headerCount 1, positions 0 and 1 get no top gap; a view with no adapter position
        // (-1) also returns here.
        if (parent.getChildAdapterPosition(view) <= headerCount) return
        divider?.let {
            outRect.top = it.intrinsicHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount

        (0 until childCount - 1).forEach { index ->
            val child = parent.getChildAt(index)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            divider?.let {
                val bottom = top + it.intrinsicHeight
                it.setBounds(left, top, right, bottom)
                it.draw(canvas)
            }
        }
    }
}
