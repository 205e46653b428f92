/*
 * A one-week strip that shows the Sunday-to-Saturday week containing a given date and turns taps
 * into date selections. updateWeek moves the date back to that week's Sunday and hands it to
 * TinyWeekView.setWeek. Touches go through a GestureDetector that accepts only single taps; a tap
 * is mapped to a day by its x position and sent to the registered DateSelectListener with source
 * 2.
 */
package com.zalnevan.calendar.common.month

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.calendar.month.task.DateSelectListener
import app.resource.ResourceUtils
import app.rx.DensityUtils
import com.zalnevan.calendar.R
import com.zalnevan.calendar.common.widget.TinyWeekView
import java.util.Calendar

class FloatMainWeekView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : TinyWeekView(context, attrs, defStyle), View.OnTouchListener {
    private var dayListener: DateSelectListener? = null

    private val gestureDetector: GestureDetector

    init {
        gestureDetector = GestureDetector(context, GestureListener())
        isClickable = true

        holidayBitmap = ResourceUtils.getBitmap(R.drawable.calendar_ic_before_holiday)
        workBitmap = ResourceUtils.getBitmap(R.drawable.calendar_ic_before_work)

        setOnTouchListener(this)
    }

    /**
     * Calendar.SUNDAY is 1 and DAY_OF_WEEK runs from 1 to 7, so the offset is 0 to -6 and both
     * correction branches stay idle. For example, Wednesday (4) gives -3. A null date falls back
     * to the current time and month.
     */
    fun updateWeek(date: Calendar?) {
        val timeInMillis = date?.timeInMillis ?: System.currentTimeMillis()
        val startDate = Calendar.getInstance()
        startDate.timeInMillis = timeInMillis
        var offset = Calendar.SUNDAY - startDate.get(Calendar.DAY_OF_WEEK)
        if (offset > 0) {
            offset -= 7
        } else if (offset <= -7) {
            offset += 7
        }
        startDate.add(Calendar.DATE, offset)

        val month = date?.get(Calendar.MONTH) ?: Calendar.getInstance().get(Calendar.MONTH)
        setWeek(startDate, date, DensityUtils.dpToPx(64F).toInt(), month)
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        var result = false
        if (event == null) {
            return false
        }

        if (v is TinyWeekView) {
            // Only onSingleTapUp returns true, so this passes just on the up event of a tap;
            // scrolls, flings and long presses are not consumed.
            if (gestureDetector.onTouchEvent(event)) {
                val x = event.x
                val day = v.getDateAt(x)
                if (day != null) {
                    // 保留之前选中日期的时分秒
                    val selectDay = mSelectedDay
                    if (selectDay != null) {
                        day.set(Calendar.HOUR_OF_DAY, selectDay.get(Calendar.HOUR_OF_DAY))
                        day.set(Calendar.MINUTE, selectDay.get(Calendar.MINUTE))
                        day.set(Calendar.SECOND, selectDay.get(Calendar.SECOND))
                    }
                    dayListener?.onDateSelected(day, 2)
                }
                result = true
            }
        }

        return result
    }

    fun setOnSelectedDayListener(listener: DateSelectListener?) {
        dayListener = listener
    }

    fun setDrawLine(drawLine: Boolean) {
    }

    class GestureListener : GestureDetector.OnGestureListener {
        override fun onShowPress(e: MotionEvent?) {
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return true
        }

        override fun onDown(e: MotionEvent?): Boolean {
            return false
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            return false
        }

        override fun onLongPress(e: MotionEvent?) {
        }
    }
}
