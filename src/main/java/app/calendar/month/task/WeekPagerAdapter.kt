/*
 * Feeds a list with TinyWeekView rows, one per week of the current month, and tracks which day is
 * selected. setDate and selectOrToday set currentMonth, weekStart and selectedDay, and getView
 * starts each row seven days per position after weekStart. Taps pass through onTouch and the
 * GestureDetector, which resolve the tapped date, select it with source 1 and refresh the list.
 * The month field holds the month the caller treats as selected; a selection is reported to
 * listener, and drawn, only while currentMonth is in that month.
 */
package app.calendar.month.task

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.rx.DensityUtils
import app.resource.ResourceUtils
import app.calendar.CalendarUtils
import com.zalnevan.calendar.R
import com.zalnevan.calendar.common.widget.TinyWeekView
import app.calendar.copyCalendar
import java.util.Calendar

class WeekPagerAdapter(
    @JvmField val context: Context,
    firstDay: Calendar,
    currentDate: Calendar?
) : BaseAdapter(), View.OnTouchListener {

    @JvmField
    val gestureDetector = GestureDetector(context, TapGestureListener())

    @JvmField
    var listener: DateSelectListener? = null
    /**
     * Passed to CalendarUtils for the week start and the week count; setDate replaces it.
     */
    @JvmField
    var mode = 1
    @JvmField
    var currentMonth: Calendar = CalendarUtils.getMonthStart(firstDay.timeInMillis)
    @JvmField
    var selectedDay: Calendar? = null
    @JvmField
    var weekStart: Calendar = CalendarUtils.getWeekStart(firstDay.timeInMillis, mode)
    /**
     * 64 dp converted to pixels and passed to every row.
     */
    @JvmField
    var rowHeight = DensityUtils.dpToPx(64f).toInt()
    @JvmField
    var month = currentMonth[Calendar.MONTH]
    @JvmField
    var holidayBadge = ResourceUtils.getBitmap(R.mipmap.calendar_badge_holiday)
    @JvmField
    var workBadge = ResourceUtils.getBitmap(R.mipmap.calendar_badge_work)

    /**
     * 选择日期
     */
    fun selectDay(date: Calendar?, source: Int = 0) {
        // A null date selects the start of the current month. The listener hears of it only when
        // currentMonth falls in the caller's selected month.
        val thisMonth = currentMonth[Calendar.MONTH]
        selectedDay = date?.let { copyCalendar(it) } ?: copyCalendar(currentMonth)
        if (thisMonth == month && listener != null) {
            listener?.onDateSelected(selectedDay!!, source)
        }
    }

    /**
     * 更新日期
     */
    fun setDate(date: Calendar, calendarMode: Int, selectedMonth: Int, selectedDay: Calendar?) {
        var mySelectedDay = selectedDay
        month = selectedMonth
        // A selection outside the new month is dropped, so selectOrToday falls back to today or
        // the month start.
        if (mySelectedDay != null && !CalendarUtils.isSameMonth(date, mySelectedDay)) {
            mySelectedDay = null
        }
        // With the same month start and mode, only the selection changes; weekStart and the row
        // count stay as they are.
        if (CalendarUtils.isSameDay(date, currentMonth) && mode == calendarMode) {
            selectOrToday(mySelectedDay)
        } else {
            mode = calendarMode
            // selectOrToday below replaces this value.
            this.selectedDay = selectedDay?.let { copyCalendar(it) }
            currentMonth = CalendarUtils.getMonthStart(date.timeInMillis)
            weekStart = CalendarUtils.getWeekStart(currentMonth.timeInMillis, mode)
            selectOrToday(mySelectedDay)
        }
    }

    /**
     * 选中指定日期；未指定时，今天在当前月则选中今天，否则选中当前月
     * @param selectedDay 选中日期
     */
    fun selectOrToday(selectedDay: Calendar?) {
        if (selectedDay != null) {
            selectDay(selectedDay, 0)
        } else {
            val today = Calendar.getInstance()
            if (CalendarUtils.isSameMonth(currentMonth, today)) {
                selectDay(today, 0)
            } else {
                selectDay(currentMonth, 0)
            }
        }
    }

    /**
     * The number of rows comes from CalendarUtils for the current month and mode.
     */
    override fun getCount(): Int {
        return CalendarUtils.getWeekCount(currentMonth.timeInMillis, mode)
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var myConvertView = convertView as TinyWeekView?
        if (myConvertView == null) {
            // New rows get the badges and this adapter as touch listener once; recycled rows
            // already carry them.
            myConvertView = TinyWeekView(context)
            myConvertView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            myConvertView.holidayBitmap = holidayBadge
            myConvertView.workBitmap = workBadge
            myConvertView.isClickable = true
            myConvertView.setOnTouchListener(this)
        }
        // Example: position 2 starts 14 days after weekStart.
        val firstDay = copyCalendar(weekStart)
        firstDay.add(Calendar.DATE, position * 7)
        val month = currentMonth[Calendar.MONTH]
        // Rows for a month other than the selected one are drawn with no highlighted day.
        if (this.month != month) {
            myConvertView.setWeek(firstDay, null, rowHeight, month)
        } else {
            myConvertView.setWeek(firstDay, selectedDay, rowHeight, month)
        }
        myConvertView.requestLayout()
        return myConvertView
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        // With onDown returning false and onSingleTapUp returning true, the detector reports true
        // only for the lift that ends a single tap, so only that event selects a date.
        if (v is TinyWeekView && gestureDetector.onTouchEvent(event)) {
            val calendar = v.getDateAt(event.x)
            if (calendar != null) {
                selectDay(copyCalendar(calendar), 1)
                notifyDataSetChanged()
            }
            // The tap is consumed even when no date lies under its x position.
            return true
        }
        return false
    }

    /**
     * Only onSingleTapUp returns true, so flings, scrolls and long presses never count as
     * selections.
     */
    class TapGestureListener : GestureDetector.OnGestureListener {
        override fun onShowPress(e: MotionEvent?) {}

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

        override fun onLongPress(e: MotionEvent?) {}
    }
}
