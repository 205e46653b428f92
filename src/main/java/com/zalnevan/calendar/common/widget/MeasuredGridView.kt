/*
 * A grid view that ignores its parent's height constraint and measures against a very large
 * at-most height, so it takes the height of all its rows. Exceptions from measuring are swallowed.
 */
package com.zalnevan.calendar.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.GridView
import app.common.AppContext

class MeasuredGridView : GridView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    @SuppressLint("WrongConstant")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The value is shifted right by two to fit MeasureSpec's size bits, which leave the top
        // two bits for the mode.
        val modeSpecHeight =  MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        try {
            super.onMeasure(widthMeasureSpec, modeSpecHeight)
        } catch (ex : Throwable) {
            if (AppContext.debug) {
                ex.printStackTrace()
            }
        }
    }

}
