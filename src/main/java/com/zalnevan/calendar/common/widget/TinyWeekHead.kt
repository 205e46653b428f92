/*
 * Draws a one-row header of seven short weekday labels, each centered in an equal-width column
 * inside the padding. The constructor builds the labels once, starting from firstDay. onDraw maps
 * each column back to a Calendar day-of-week constant to choose its color.
 */
package com.zalnevan.calendar.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.calendar.CalendarUtils
import app.rx.DensityUtils
import java.util.Calendar

class TinyWeekHead : View {

    companion object {
        val TEXT_SIZE = DensityUtils.dpToPx(12f)
    }

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // This body runs after the property initializers, so it replaces the 0 from the
        // declaration; 1 equals Calendar.SUNDAY, which makes column 0 Sunday.
        firstDay = 1
        paint.apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            textSize = TEXT_SIZE
        }

        for(index in labels.indices) {
            val weekday = (firstDay + index)
            labels[index] = CalendarUtils.getWeekdayName(weekday, 1)
        }
    }

    private val paint = Paint()
    private val sundayColor: Int = Color.parseColor("#E64B3A")
    private val saturdayColor: Int = Color.parseColor("#E64B3A")
    private val weekdayColor: Int = Color.parseColor("#666666")

    private var labels = arrayOfNulls<String>(7)
    private var firstDay = 0

    private fun getColumnX(index: Int): Float {
        val width = (width - paddingLeft - paddingRight)
        return width * index / 7f + paddingLeft
    }

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return

        val fontMetrics = paint.fontMetrics
        val textHeight = fontMetrics.bottom - fontMetrics.top
        val contentHeight = height.toFloat() - paddingTop - paddingBottom
        // Centers the text box vertically. With contentHeight 40, top -11 and bottom 3, textHeight
        // is 14 and the baseline is 40 - 3 - 13 = 24, leaving 13 px above and below.
        val baseline = contentHeight - fontMetrics.bottom - (contentHeight - textHeight) / 2

        var color: Int
        for(index in labels.indices) {
            // Wraps the column into 1..7. With firstDay 1, index 0 gives 1 (SUNDAY) and index 6
            // gives 7 (SATURDAY).
            color = when((firstDay + index - 1) % 7 + 1) {
                Calendar.SUNDAY -> sundayColor
                Calendar.SATURDAY -> saturdayColor
                else -> weekdayColor
            }

            paint.color = color
            val curStart = getColumnX(index)
            val nextStart = getColumnX(index + 1)
            val x = curStart + (nextStart - curStart) / 2f
            val label = labels[index] ?: ""
            canvas.drawText(label, x, baseline + paddingTop, paint)
        }
    }
}
