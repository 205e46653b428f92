/*
 * A list view measured like the grid variant: the parent's height spec is replaced by a huge
 * at-most height so every row counts toward the height. Exceptions from measuring are printed only
 * in debug builds.
 */
package com.zalnevan.calendar.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ListView
import app.common.AppContext

class MeasuredListView : ListView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    @SuppressLint("WrongConstant")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modeSpecHeight =
            MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        try {
            super.onMeasure(widthMeasureSpec, modeSpecHeight)
        } catch (ex: Throwable) {
            if (AppContext.debug) {
                ex.printStackTrace()
            }
        }
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // This returns true without calling super, so the list is not focused through this call,
        // yet callers see success.
        return true
    }

}
