/*
 * Adds spacing and paints divider lines for RecyclerView items from a bit mask that
 * selectFlagAction returns for each adapter position. getItemOffsets turns the margin bits into
 * top and bottom offsets. onDrawOver walks the attached children and paints rectangles for the
 * divider bits. The notDrawOverBounds field, when set, limits which of those rectangles are
 * painted.
 */
package ru.norvolin.iac.core.view.recyclerView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * selectFlagAction returns an OR of the companion flags; for example 9 is MARGIN_TOP_FLAG plus
 * DIVIDER_BOTTOM_FLAG.
 */
class DividerItemDecoration(
    context: Context,
    private val marginDivider: Int,
    private val offset: Int,
    private val paddingTop: Int,
    private val separatorHeight: Int,
    @param:ColorRes private val separatorColor: Int,
    private val selectFlagAction: (Int) -> Int
) :
    RecyclerView.ItemDecoration() {
    private val paint = Paint()
    var notDrawOverBounds: Rect? = null

    init {
        paint.style = Paint.Style.FILL_AND_STROKE
        // The color resource is resolved once here, so the paint color stays fixed for the life of
        // the decoration.
        paint.color = ContextCompat.getColor(context, separatorColor)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)


        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val itemPosition = parent.getChildAdapterPosition(child)
            // Children that have no adapter position, such as views being removed, are skipped, so
            // selectFlagAction never receives NO_POSITION.
            if (itemPosition == RecyclerView.NO_POSITION) {
                continue
            }
            val divideFlags = selectFlagAction(itemPosition)
            drawSeparator(c, divideFlags, child)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        if (itemPosition == RecyclerView.NO_POSITION) {
            return
        }

        if (isFlagPosition(itemPosition, MARGIN_TOP_FLAG)) {
            // Only position 0 adds paddingTop; with offset 8 and paddingTop 16, the first item
            // gets 24 and every other flagged item gets 8.
            outRect.top = if (itemPosition == 0) offset + paddingTop else offset
        }

        if (isFlagPosition(itemPosition, MARGIN_BOTTOM_FLAG)) {
            outRect.bottom = if (itemPosition == (parent.adapter?.itemCount ?: 0) - 1) offset else offset
        }
    }

    private fun drawSeparator(canvas: Canvas, typeFlags: Int, view: View): Unit {
        val top = view.top
        val right = view.right
        val left = view.left
        val bottom = view.bottom
        // The bottom divider lies just below the view, separatorHeight tall and inset by
        // marginDivider on both sides. When notDrawOverBounds is set, it is painted only if the
        // view's bottom is lower than the rectangle's bottom.
        if (isFlag(typeFlags, DIVIDER_BOTTOM_FLAG) && (notDrawOverBounds == null || notDrawOverBounds!!.bottom < bottom)) {
            val futureRect = Rect(left + marginDivider, bottom, right - marginDivider, bottom + separatorHeight)
            canvas.drawRect(futureRect, paint)
        }

        // The top divider lies inside the view's top edge. When notDrawOverBounds is set, it is
        // painted only if the view's top is above the rectangle's top.
        if (isFlag(typeFlags, DIVIDER_TOP_FLAG) && (notDrawOverBounds == null || notDrawOverBounds!!.top > top)) {
            val paddingRect = Rect(left + marginDivider, top, right - marginDivider, top + separatorHeight)
            canvas.drawRect(paddingRect, paint)
        }
    }

    /** Возвращает ***true*** если позиция совпадает с флагом, иначе ***false*** */
    private fun isFlagPosition(position: Int, flag: Int): Boolean {
        // The infix and binds tighter than !=, so this masks the bits before it compares them.
        return selectFlagAction(position) and flag != NONE_FLAG
    }

    private fun isFlag(flags: Int, flag: Int): Boolean {
        return (flag and flags) != NONE_FLAG
    }

    companion object {
        /**
         * Each flag is a distinct power of two, so flags combine with or without overlapping.
         */
        const val NONE_FLAG = 0
        const val MARGIN_TOP_FLAG = 1
        const val MARGIN_BOTTOM_FLAG = 2
        const val DIVIDER_TOP_FLAG = 4
        const val DIVIDER_BOTTOM_FLAG = 8
    }
}
