/*
 * A month pager that shows one month per page on top of an endlessly looping pager, keeping the
 * selected day in sync with a floating one-week strip. Three list views, each backed by a
 * WeekPagerAdapter, are reused in a ring: after every page change, the adapter on screen gets the
 * current month, the next one gets the following month and the third gets the previous month. Page
 * changes update currentPosition, and a reset task is rescheduled once scrolling settles. Date
 * taps from the adapters or the week strip arrive through onDateSelected, which either re-marks
 * the day in place or jumps to the tapped month.
 */
package com.zalnevan.calendar.common.month

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import app.calendar.month.task.DateSelectListener
import app.calendar.month.task.MonthHeightAnimatorListener
import app.calendar.month.task.MonthViewRefreshTask
import app.calendar.month.task.MonthViewResetTask
import app.calendar.month.task.SelectDayTask
import app.calendar.month.task.ViewPagerAdapter
import app.calendar.month.task.WeekPagerAdapter
import ui.InfiniteLoopPagerAdapter
import app.calendar.CalendarUtils
import app.rx.DensityUtils
import app.rx.ToastUtils
import com.zalnevan.calendar.R
import com.zalnevan.calendar.common.widget.InfiniteViewPager
import com.zalnevan.calendar.common.widget.MeasuredListView
import app.calendar.copy
import java.util.Calendar

class CalendarMonthView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : InfiniteViewPager(context, attrs), DateSelectListener {
    // 当前选中的天
    @JvmField
    var selectedDay: Calendar = Calendar.getInstance()

    // 基准月份位置
    private var basePosition: Int = CalendarUtils.monthsBetweenCalendars(CalendarUtils.BASE_DATE, selectedDay)
    /**
     * Month offset of the page on screen, counted on the same scale as basePosition;
     * updateAdapterRange reads it.
     */
    private var currentPosition = basePosition

    private val pageChangeListener = PageChangeListener()
    private val todayCalendar = Calendar.getInstance()

    private var firstDayOfWeek = Calendar.SUNDAY
    /**
     * Last raw pager position seen, so that onPageSelected can ignore a repeat of the same page.
     */
    private var lastPosition: Int = 0
    /**
     * Index in calendarAdapters of the adapter on screen; the other two are reached by adding 1
     * and 2 modulo 3.
     */
    private var currentAdapterIndex = 0
    /**
     * Set by a programmatic jump so that the next page selection posts one refresh.
     */
    private var needsRefresh: Boolean = false // 是否需要刷新
    @JvmField
    var weekView: FloatMainWeekView? = null
    @JvmField
    var monthViewListener: MonthViewListener? = null

    private val refreshRunnable = MonthViewResetTask(this)
    private lateinit var calendarAdapters: Array<WeekPagerAdapter>

    init {
        val months = CalendarUtils.monthsBetween(todayCalendar.timeInMillis, selectedDay.timeInMillis)
        // Exactly three adapters back the three recycled pages; each reports taps to this view.
        calendarAdapters = Array(3, { WeekPagerAdapter(context, todayCalendar, null).apply {
            listener = this@CalendarMonthView
        }})

        val listViews = Array<ListView>(3, {
            MeasuredListView(context).apply {
                isVerticalScrollBarEnabled = false
                divider = null
                dividerHeight = 0
                setSelector(R.color.transparent)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                overScrollMode = View.OVER_SCROLL_NEVER
                adapter = calendarAdapters[it]
            }
        })

        setAdapterAndPosition(InfiniteLoopPagerAdapter(ViewPagerAdapter(listViews)), months)

        // Removing first keeps a second registration from calling the listener twice per page
        // change.
        removeOnPageChangeListener(pageChangeListener)
        addOnPageChangeListener(pageChangeListener)
        // Seeds the state that onPageSelected would otherwise compute, so the initial page does
        // not count as a change.
        lastPosition = getOffsetAmount() + months
        currentAdapterIndex = toRealPosition(lastPosition)
        currentPosition = basePosition + months
        updateAdapterRange()
        postDelayed(MonthViewRefreshTask(this), 50)
    }

    /**
     * Jumps to a day's month, or only re-marks the day when it is already in the shown month. The
     * day is copied, so later changes by the caller do not move the selection.
     */
    fun setSelectedDay(day: Calendar, smoothScroll: Boolean) {
        val baseMonth = CalendarUtils.getBaseMonth(currentPosition)
        if (CalendarUtils.isSameMonth(day, baseMonth)) {
            notifyAdapters(day)
            return
        }
        // 设定日期在指定范围
        if (CalendarUtils.isInRange(day)) {
            selectedDay = day.copy()
            needsRefresh = true
            // The item index is a month distance from today, the same measure the constructor
            // passes to setAdapterAndPosition.
            val months = CalendarUtils.monthsBetween(todayCalendar.timeInMillis, day.timeInMillis)
            setCurrentItem(months, smoothScroll)
        } else {
            ToastUtils.showToast("查询范围只能在1901~2099年之间")
        }
    }

    override fun onDateSelected(calendar: Calendar, source: Int) {
        // Source 2 is a tap from FloatMainWeekView, so the month lists must be told here; any
        // other source only updates state and listeners.
        if (CalendarUtils.isSameMonth(CalendarUtils.getBaseMonth(currentPosition), calendar)) {
            val old = selectedDay
            selectedDay = calendar.copy()
            this.weekView?.updateWeek(selectedDay)
            if (source == 2) {
                this.notifyAdapters(calendar)
            }
            monthViewListener?.onSelectedDayChanged(selectedDay)
            // A click is reported only when the tapped day was already selected, so the first tap
            // selects and a second tap on it clicks.
            if (source == 1 && CalendarUtils.isSameDay(old, calendar)) {
                monthViewListener?.onDayClicked(calendar)
            }
        } else /* 选中日期不在当前月份, 延迟后跳转到对应月份 */ {
            monthViewListener?.onOutOfRangeSelected()
            postDelayed(SelectDayTask(this, calendar), 100)
        }
    }

    fun setFloatMainWeekView(weekView: FloatMainWeekView?) {
        this.weekView = weekView
        weekView?.setOnSelectedDayListener(this)
        this.weekView?.updateWeek(selectedDay)
    }

    fun setMonthViewListener(listener: MonthViewListener?) {
        this.monthViewListener = listener
    }

    /// 按选中月份的周数调整高度
    fun updateHeight() {
        val cellHeight = DensityUtils.dpToPx(64F).toInt()
        val weeks = CalendarUtils.getWeekCount(selectedDay.timeInMillis, firstDayOfWeek)
        val targetHeight = weeks * cellHeight

        var currentHeight = pageRealHeight
        if (currentHeight <= 0) {
            currentHeight = height
        }
        if (currentHeight > 0 && currentHeight != targetHeight) {
            val animator = ValueAnimator.ofInt(currentHeight, targetHeight)
            animator.duration = 200
            animator.addUpdateListener(MonthHeightAnimatorListener(this))
            animator.start()
            requestLayout()
        } else {
            pageRealHeight = targetHeight
            requestLayout()
        }
    }

    /// 更新当前显示的三个adapter
    fun updateAdapterRange() {
        val calendar = CalendarUtils.getBaseMonth(currentPosition)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        // 2099年12月为最后一页
        if (2099 == year && month == 11) {
            val target = Calendar.getInstance()
            // 等于最后一页
            target.set(2099, 11, 1)
            calendarAdapters[(currentAdapterIndex + 0) % calendarAdapters.size].setDate(target, firstDayOfWeek, month, selectedDay)
            // 第一页
            target.set(1901, 1, 1)
            calendarAdapters[(currentAdapterIndex + 1) % calendarAdapters.size].setDate(target, firstDayOfWeek, month, selectedDay)
            // 等于最后一页往前一页
            target.set(2099, 10, 1)
            calendarAdapters[(currentAdapterIndex + 2) % calendarAdapters.size].setDate(target, firstDayOfWeek, month, selectedDay)
        } else if (1901 == year && month == 1) {
            val target = Calendar.getInstance()
            // 第一页
            target.set(1901, 1, 1)
            calendarAdapters[(currentAdapterIndex + 0) % calendarAdapters.size].setDate(target, firstDayOfWeek, month, selectedDay)
            // 第二页
            target.set(1901, 2, 1)
            calendarAdapters[(currentAdapterIndex + 1) % calendarAdapters.size].setDate(target, firstDayOfWeek, month, selectedDay)
            // At the lower bound, the previous page wraps to December 2099.
            target.set(2099, 12 - 1, 1)
            calendarAdapters[(currentAdapterIndex + 2) % calendarAdapters.size].setDate(target, firstDayOfWeek, month, selectedDay)
        } else {
            for (i in 0..calendarAdapters.size - 1) {
                val index = currentAdapterIndex + i
                var nextPosition = currentPosition + i
                // 最后一个adapter显示上一个月
                if (i == calendarAdapters.size - 1) {
                    nextPosition = currentPosition - 1
                }
                calendarAdapters[index % calendarAdapters.size].setDate(CalendarUtils.getBaseMonth(nextPosition), firstDayOfWeek, month, selectedDay)
            }
        }
        weekView?.updateWeek(selectedDay)
    }

    // 通知所有adapter刷新选中日期
    fun notifyAdapters(selected: Calendar?) {
        calendarAdapters.forEach {
            if (selected != null) {
                it.selectDay(selected)
            }
            it.notifyDataSetChanged()
        }
    }

    fun getCurrentShowCalendar(): Calendar {
        return selectedDay
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(newPosition: Int) {
            if (newPosition == lastPosition) return

            lastPosition = newPosition
            currentAdapterIndex = toRealPosition(newPosition)
            // Maps the raw looping position back to a month index. Kotlin's % keeps the sign of
            // the dividend: with offset 1000, base 5 and raw 990, the result is -5, so MONTH_SPAN
            // is added back.
            currentPosition = (newPosition - getOffsetAmount() + basePosition) % CalendarUtils.MONTH_SPAN
            if (currentPosition < 0) /* 取模结果为负时修正到有效范围 */ {
                currentPosition += CalendarUtils.MONTH_SPAN
            }
            if (needsRefresh) {
                needsRefresh = false
                post(refreshRunnable)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // The refresh is pushed back 100ms after every settle and is cancelled while a drag or
            // fling runs, so it never fires mid-scroll. Removing it first stops queued copies from
            // piling up.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                removeCallbacks(refreshRunnable)
                postDelayed(refreshRunnable, 100)
            } else {
                removeCallbacks(refreshRunnable)
            }
        }
    }

    interface MonthViewListener {
        fun onDayClicked(calendar: Calendar)

        // 选中日期不在当前月份
        fun onOutOfRangeSelected()

        fun onSelectedDayChanged(calendar: Calendar)
    }

    companion object {
        const val ZERO_INDEX = 0
    }
}
