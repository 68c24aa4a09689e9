/*
 * Draws in onDraw, beneath the rows, starting from the first attached child whose adapter position
 * is above 0.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * Paints the list's background colour behind every row but the first, from that row down to the
 * list's bottom, so the first row stays over the screen's background picture.
 */
class ListBackgroundDecoration(color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A child with no adapter position (-1) or at row 0 is skipped; if none is left, as in an
        // empty list, nothing is painted.
        val firstBelow = (0 until parent.childCount).map { parent.getChildAt(it) }
            .firstOrNull { parent.getChildAdapterPosition(it) > 0 } ?: return
        canvas.drawRect(0f, firstBelow.top.toFloat(), parent.width.toFloat(), parent.height.toFloat(), paint)
    }
}
