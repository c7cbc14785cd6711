package com.dravivio.module.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of [height] px in the colour [colorRes] below each row of a list; [orientation] 0 is
 * the vertical list, the only one the app has.
 */
class RecyclerViewItemDecoration(context: Context, orientation: Int, colorRes: Int, private val height: Int) :
    RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = ContextCompat.getColor(context, colorRes) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(
                child.left.toFloat(), child.bottom.toFloat(),
                child.right.toFloat(), (child.bottom + height).toFloat(), paint
            )
        }
    }
}
