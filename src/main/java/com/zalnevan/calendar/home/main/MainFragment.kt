/*
 * Runs the home calendar tab, tying a month grid, a scroll container, a floating week row, title
 * controls and several cards to one fragment view. CalendarMonthView reports the chosen day
 * through showSelectedDay, which fills the title and the almanac card from lunar tables,
 * rule-based festival checks and a festival table in the database. Scrolling shifts a week header
 * and the floating week row by offsets taken from the shown month's week rows, and when scrolling
 * stops the position snaps to the top or to that week's row. Bus events and lazy load re-read
 * operator data from shared preferences and refresh the cards. The date picker and the more-menu
 * popup are each kept in a field, so opening a new one first closes the old one.
 */
package com.zalnevan.calendar.home.main

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import core.calendar.app.operator.data.OperatorData
import core.calendar.app.support.date.DateUtils
import core.calendar.app.support.holiday.HolidayUtils
import core.calendar.app.support.font.TypefaceHolder
import core.calendar.app.support.lunar.AlmanacTables
import core.calendar.app.support.lunar.LunarCalendar
import core.calendar.app.support.lunar.LunarData
import core.calendar.app.support.cache.MonthCache
import core.calendar.app.support.event.CacheClearEvent
import core.calendar.app.support.event.FortuneChangedEvent
import core.calendar.app.support.event.OperatorChangedEvent
import core.calendar.app.home.main.DatePickerListener
import core.calendar.app.home.main.MenuAboutClickListener
import core.calendar.app.home.main.MenuDiaryClickListener
import core.calendar.app.home.main.MenuSettingClickListener
import core.calendar.app.home.main.MorePopupDismissListener
import core.calendar.app.home.main.MorePopupTouchInterceptor
import core.calendar.ui.widget.click.AbstractClickListener
import core.common.base.bus.FragmentHelper
import core.common.base.permission.PermissionHelper
import core.common.base.res.ResourceUtils
import core.common.base.prefs.SharedPrefs
import core.common.base.prefs.SharedPrefsEditor
import core.common.base.display.DisplayUtils
import core.common.data.table.almanac.suit.DaySuitAvoid
import core.common.data.table.almanac.festival.FestivalItem

import com.zalnevan.calendar.R
import com.zalnevan.calendar.common.month.CalendarMonthView
import com.zalnevan.calendar.common.month.FloatMainWeekView
import com.zalnevan.calendar.common.picker.DateSelectPicker
import com.zalnevan.calendar.common.widget.CustomScrollView
import com.zalnevan.calendar.common.widget.MaskableImageView
import com.zalnevan.calendar.common.widget.MaskableTextView
import com.zalnevan.calendar.common.widget.TinyWeekHead
import com.zalnevan.calendar.home.BaseTabFragment
import com.zalnevan.calendar.home.main.widget.FortuneMainView
import com.zalnevan.calendar.home.main.widget.HuangLiCardView
import com.zalnevan.calendar.home.main.widget.OperatorReckonView
import com.zalnevan.calendar.home.main.widget.OperatorToolsView
import com.zalnevan.calendar.home.main.widget.WeatherMainView
import com.dordenia.database.internal.AppDatabase

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.math.abs

/**
 * Acts as the month view's event target: initView registers it with setMonthViewListener, so day
 * changes come back into showSelectedDay and onDaySelected.
 */
class MainFragment: BaseTabFragment(), CalendarMonthView.MonthViewEvent {

    override fun getLayoutId(): Int = R.layout.layout_main_calendar

    override fun onViewInflated() {
        // Each subscription is tied to this fragment through FragmentHelper. Operator data is read
        // back from the same preferences key that onLazyLoad reads, and the two tool views and the
        // almanac card are rebuilt from it.
        FragmentHelper.observeEvent(this, OperatorChangedEvent::class.java, {
            val cacheData: OperatorData? = SharedPrefs["sp_operator_tools_data_key"]
            // A stored entry with a null or empty version is deleted. The deletion only affects
            // later reads; bannerList below still comes from the object already read, and it is
            // null if nothing was stored.
            if (cacheData?.version.isNullOrEmpty()) {
                SharedPrefsEditor.remove("sp_operator_tools_data_key")
            }
            val bannerList = cacheData?.operations
            view?.findViewById<OperatorToolsView?>(R.id.calendar_operator_tools_view)?.run {
                setOperations(bannerList)
            }
            view?.findViewById<OperatorReckonView?>(R.id.calendar_operator_reckon_view)?.run {
                setOperations(bannerList)
            }
            view?.findViewById<HuangLiCardView?>(R.id.calendar_huangli_view)?.run {
                refresh()
            }
        })
        // 更新日历缓存事件
        FragmentHelper.observeEvent(this, CacheClearEvent::class.java, {
            // The month cache is emptied before the month view refreshes, so the refresh builds
            // its days again instead of reusing cached ones. The selection is then cleared with
            // setSelectedDay(null).
            MonthCache.cache.evictAll()
            view?.findViewById<CalendarMonthView?>(R.id.calendar_month_view)?.run {
                reset()
                setSelectedDay(null)
                refresh()
            }
        })
        // 吉凶存储数据发生变化
        FragmentHelper.observeEvent(this, FortuneChangedEvent::class.java, {
            // Does the same reload as the operator event and also refreshes the fortune view.
            val cacheData: OperatorData? = SharedPrefs["sp_operator_tools_data_key"]
            if (cacheData?.version.isNullOrEmpty()) {
                SharedPrefsEditor.remove("sp_operator_tools_data_key")
            }
            val bannerList = cacheData?.operations
            view?.findViewById<OperatorToolsView?>(R.id.calendar_operator_tools_view)?.run {
                setOperations(bannerList)
            }
            view?.findViewById<OperatorReckonView?>(R.id.calendar_operator_reckon_view)?.run {
                setOperations(bannerList)
            }
            view?.findViewById<HuangLiCardView?>(R.id.calendar_huangli_view)?.run {
                refresh()
            }
            view?.findViewById<FortuneMainView?>(R.id.calendar_fortune_view)?.run {
                refresh()
            }
        })
    }

    /**
     * Runs the same operator reload as the event handlers for the first display. The weather
     * update is then posted with a 100 ms delay instead of running right away.
     */
    override fun onLazyLoad() {
        val cacheData: OperatorData? = SharedPrefs["sp_operator_tools_data_key"]
        if (cacheData?.version.isNullOrEmpty()) {
            SharedPrefsEditor.remove("sp_operator_tools_data_key")
        }
        val bannerList = cacheData?.operations
        view?.findViewById<OperatorToolsView?>(R.id.calendar_operator_tools_view)?.run {
            setOperations(bannerList)
        }
        view?.findViewById<OperatorReckonView?>(R.id.calendar_operator_reckon_view)?.run {
            setOperations(bannerList)
        }
        view?.findViewById<HuangLiCardView?>(R.id.calendar_huangli_view)?.run {
            refresh()
        }
        // 更新 weather 视图
        postTask({ updateWeatherView() }, 100)
    }

    override fun getStatusBarView(): View? = view?.findViewById(R.id.calendar_status_view)

    /**
     * Only the fortune view is refreshed when visibility changes; the other cards wait for their
     * own events.
     */
    override fun onVisibilityChanged() {
        view?.findViewById<FortuneMainView?>(R.id.calendar_fortune_view)?.run {
            refresh()
        }
    }

    /**
     * Looks up every widget through the fragment's view property, not the view parameter, so any
     * widget missing from the layout is skipped through the null-safe calls.
     */
    override fun initView(view: View) {
        // MonthViewListener
        this@MainFragment.view?.findViewById<CalendarMonthView?>(R.id.calendar_month_view)?.run {
            setMonthViewListener(this@MainFragment)
        }
        // 日期选择
        this@MainFragment.view?.findViewById<MaskableTextView?>(R.id.title_date_text_view)?.run {
            typeface = TypefaceHolder.typeface
        }
        this@MainFragment.view?.findViewById<MaskableTextView?>(R.id.title_date_text_view)?.run {
            setOnClickListener(object: AbstractClickListener() {
                override fun onViewClick(view: View) {
                    // Any picker still open is dismissed and dropped first, so only one
                    // DateSelectPicker is shown and held at a time.
                    datePicker?.dismissAllowingStateLoss()
                    datePicker = null
                    // 显示date-picker
                    val dialog = DateSelectPicker()
                    dialog.listener = DatePickerListener(this@MainFragment)
                    val calendarView = this@MainFragment.view?.findViewById<CalendarMonthView?>(R.id.calendar_month_view)
                    // The picker opens on the month the grid shows now, or gets null if the month
                    // view is missing.
                    dialog.setDate(calendarView?.currentShowCalendar)
                    datePicker = dialog
                    dialog.show(childFragmentManager, "alert_time_picker")
                }
            })
        }
        // 回到今天
        this@MainFragment.view?.findViewById<MaskableTextView?>(R.id.title_back_to_today)?.run {
            setOnClickListener(object: AbstractClickListener() {
                override fun onViewClick(view: View) {
                    // Jumps the grid to the current moment. showSelectedDay then hides this button
                    // again, because the selected day is today.
                    selectDay(Calendar.getInstance())
                }
            })
        }
        // 更多
        this@MainFragment.view?.findViewById<MaskableImageView?>(R.id.title_more_actions)?.run {
            setOnClickListener(object: AbstractClickListener() {
                override fun onViewClick(view: View) {
                    // An open menu is closed before a new one is made, and the activity window is
                    // dimmed to alpha 0.7 while the menu is up.
                    morePopupWindow?.dismiss()
                    setWindowAlpha(0.7f)
                    val contentView = layoutInflater.inflate(R.layout.popup_more_actions, null, false)
                    // Width is fixed at 100 dp and height wraps the content. The last argument
                    // makes the popup focusable, so it takes key and touch focus while it is
                    // shown.
                    val window = PopupWindow(contentView, DisplayUtils.dpToPx(100f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT, true).also {
                        morePopupWindow = it
                    }
                    window.isTouchable = true
                    window.setTouchInterceptor(MorePopupTouchInterceptor)
                    // A transparent background drawable lets the popup react to outside touches on
                    // older platform versions without drawing a visible frame.
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    window.setOnDismissListener(MorePopupDismissListener(this@MainFragment))
                    contentView!!.findViewById<View>(R.id.menu_about).setOnClickListener(MenuAboutClickListener(this@MainFragment))
                    contentView!!.findViewById<View>(R.id.menu_diary).setOnClickListener(MenuDiaryClickListener(this@MainFragment))
                    contentView!!.findViewById<View>(R.id.menu_setting).setOnClickListener(MenuSettingClickListener(this@MainFragment))
                    morePopupWindow?.showAsDropDown(this@MainFragment.view?.findViewById<MaskableImageView?>(R.id.title_more_actions))
                }
            })
        }
        // float week view
        this@MainFragment.view?.findViewById<CalendarMonthView?>(R.id.calendar_month_view)?.run {
            // Hands the floating week row to the month view so that both show the same week data.
            setFloatMainWeekView(this@MainFragment.view?.findViewById<FloatMainWeekView?>(R.id.calendar_float_week_view))
        }
        // 主页滚动事件
        this@MainFragment.view?.findViewById<CustomScrollView?>(R.id.calendar_scroll_view)?.run {
            setScrollListener(scrollListener)
        }
        // 主页滚动结束事件
        this@MainFragment.view?.findViewById<CustomScrollView?>(R.id.calendar_scroll_view)?.run {
            setScrollEndListener(scrollEndListener)
        }
        this@MainFragment.view?.findViewById<FloatMainWeekView?>(R.id.calendar_float_week_view)?.run {
            // Starts the floating row 64 dp above its place, hidden until scrolling brings it in.
            translationY = -(DisplayUtils.dpToPx(64f).toInt().toFloat())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A more-menu left open would keep its window and this fragment.
        morePopupWindow?.dismiss()
    }

    /**
     * Picks one of four layouts by scroll position. topYDist is the height above the selected
     * week's WEEK_OF_MONTH row, showYDist the height above the row from DateUtils.getWeekRow.
     * Example with 128 px rows, showYDist 256, a 128 px float row and a 2 px divider: newY 300
     * gives scrollDist 44, under hideDist 130, so the header moves to -44 and the float row to
     * -42.
     */
    private val scrollListener: CustomScrollView.ScrollListener = object: CustomScrollView.ScrollListener {
        override fun onScrollChange(view: NestedScrollView?, x: Int, newY: Int, oldX: Int, oldY: Int) {
            val weekHeaderView = this@MainFragment.view?.findViewById<TinyWeekHead?>(R.id.calendar_week_header_view)
            val floatWeekView = this@MainFragment.view?.findViewById<FloatMainWeekView?>(R.id.calendar_float_week_view)
            if (weekHeaderView != null || floatWeekView != null) {
                val monthView = this@MainFragment.view?.findViewById<CalendarMonthView?>(R.id.calendar_month_view)
                monthView?.currentShowCalendar?.let {
                    val weekHeight = DisplayUtils.dpToPx(64f).toInt()
                    val dividerHeight = ResourceUtils.getDimen(R.dimen.divider_height).toInt()
                    val floatWeekViewHeight = floatWeekView!!.weekViewHeight
                    // 计算当前需要显示也给哟过几行内容
                    val showYDist = (DateUtils.getWeekRow(it.timeInMillis, 1) - 1) * weekHeight
                    // 当月第几周所在行之上的高度
                    val weekOfMonth = Calendar.getInstance().apply {
                        firstDayOfWeek = Calendar.SUNDAY
                        timeInMillis = it.timeInMillis
                    }.get(Calendar.WEEK_OF_MONTH)
                    val topYDist = (weekOfMonth - 1) * weekHeight
                    // 偏移量
                    val scrollDist = (newY - showYDist)
                    val hideDist = floatWeekViewHeight + dividerHeight
                    // This is tested first: at or above the top of the selected week, the header
                    // stays in place and the floating row is pushed up by its own height.
                    if ((newY - topYDist) <= 0) {
                        weekHeaderView?.translationY = 0f
                        floatWeekView?.translationY = -floatWeekViewHeight.toFloat()
                        floatWeekView?.setDrawLine(true)
                    } else if (scrollDist <= 0) {
                        weekHeaderView?.translationY = 0f
                        floatWeekView?.translationY = dividerHeight.toFloat()
                        floatWeekView?.setDrawLine(scrollDist != 0)
                    } else if (scrollDist < hideDist) {
                        weekHeaderView?.translationY = -scrollDist.toFloat()
                        floatWeekView?.translationY = (dividerHeight - scrollDist).toFloat()
                        floatWeekView?.setDrawLine(false)
                    } else {
                        weekHeaderView?.translationY = -hideDist.toFloat()
                        floatWeekView?.translationY = -floatWeekViewHeight.toFloat()
                        floatWeekView?.setDrawLine(true)
                    }
                }
            }
        }
    }

    private val scrollEndListener: CustomScrollView.ScrollEndListener = object: CustomScrollView.ScrollEndListener {
        override fun onScrollStart() {}
        override fun onScrollEnd() {
            // The snap waits 50 ms after the scroll ends before it reads the final scrollY.
            postTask({ snapScrollToWeek() }, 50)
        }
    }

    /**
     * Formats the title as four-digit year, month and day joined by dots, in the device locale.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())

    override fun showSelectedDay(selectedDay: Calendar) {
        // showTitleDate
        view?.findViewById<MaskableTextView?>(R.id.title_date_text_view)?.run {
            text = dateFormat.format(selectedDay.time)
        }
        // 非今天时显示回到今天
        view?.findViewById<MaskableTextView?>(R.id.title_back_to_today)?.run {
            // The back-to-today button is visible only when the selected day differs from today.
            visibility = if (DateUtils.isSameDay(selectedDay, Calendar.getInstance())) View.GONE else View.VISIBLE
        }
        // 今日运势
        view?.findViewById<HuangLiCardView?>(R.id.calendar_huangli_view)?.run {
            val todayCalendar = Calendar.getInstance()
            val solarYear = selectedDay.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, which is why every festival entry and the database
            // query below add 1 to it.
            val solarMonth = selectedDay.get(Calendar.MONTH)
            val solarDay = selectedDay.get(Calendar.DAY_OF_MONTH)
            val lunarDate: LunarData = LunarCalendar.getLunarDate(solarYear, solarMonth, solarDay)
            // Asks for the lunar date again and offsets its year as written; the result only picks
            // a name from AlmanacTables.
            val lunarYear: Int = (LunarCalendar.getLunarDate(solarYear, solarMonth, solarDay).year - 1900) + 36
            val lunarMonth: Int = LunarCalendar.getLunarMonth(solarYear, solarMonth, solarDay)
            val lunarDay: Int = LunarCalendar.getLunarDay(solarYear, solarMonth, solarDay)
            // 农历日期
            findViewById<TextView?>(R.id.huangli_lunar_date_view)?.run {
                text = lunarDate.format()
            }
            // 第二行  今年第几周  星期几  第几天
            val weekYear = DateUtils.toCalendar(selectedDay.timeInMillis).apply {
                // The week number counts weeks from Sunday; the minimum days of the first week
                // still follow the locale.
                firstDayOfWeek = Calendar.SUNDAY
            }.get(Calendar.WEEK_OF_YEAR)
            val weekName = DateUtils.getWeekName(selectedDay, 0)
            val todayStart = DateUtils.toCalendar(todayCalendar.timeInMillis)
            // Integer division by 86400000 ms drops any part of a day. A gap of 172800000 ms gives
            // 2, shown as "2天后"; -1 gives "1天前", and 0 gives an empty suffix.
            val dayDiff = (DateUtils.toCalendar(selectedDay.timeInMillis).timeInMillis - todayStart.timeInMillis) / 86400000L
            val weekDay = dayDiff.let {
                if (it > 0) {
                    "${abs(it)}天后"
                } else if (it < 0) {
                    "${abs(it)}天前"
                } else {
                    ""
                }
            }
            "第${weekYear}周 ${weekName} ${weekDay}".let {
                findViewById<TextView?>(R.id.huangli_lunar_week_view)?.run { text = it }
            }
            // 第三行  某年 某月 某日 [农历]
            "${AlmanacTables.getChineseName(lunarYear)}年 ${AlmanacTables.getChineseName(lunarMonth)}月 ${AlmanacTables.getChineseName(lunarDay)}日".let {
                findViewById<TextView?>(R.id.huangli_lunar_extra_view)?.run { text = it }
            }
            // 第四行：宜
            val daySuitAvoid: DaySuitAvoid? = AlmanacTables.getDaySuitAvoid(lunarMonth, lunarDay)
            (daySuitAvoid?.yi() ?: "无").let {
                findViewById<TextView?>(R.id.huangli_lunar_yi)?.run { text = it }
            }
            // 第五行：忌
            (daySuitAvoid?.ji() ?: "无").let {
                findViewById<TextView?>(R.id.huangli_lunar_ji)?.run { text = it }
            }
            // 第8行：找出节日
            val festivals: MutableList<FestivalItem> = mutableListOf()
            // Festivals are collected in a fixed order: the rule-based days, then the database
            // rows, then the lunar New Year's Eve item last. Both the label order and the
            // festivalList order follow it.
            if (HolidayUtils.isNthSundayOfMonth(selectedDay, 4, 2)) {
                festivals.add(FestivalItem("3", solarMonth + 1, solarDay, 0, "母亲节", "母亲节", solarYear, solarYear,
                        50, "cn", "", "https://baike.baidu.com/item/%E6%AF%8D%E4%BA%B2%E8%8A%82", 1))
            }
            if (HolidayUtils.isNthSundayOfMonth(selectedDay, 5, 3)) {
                festivals.add(FestivalItem("6", solarMonth + 1, solarDay, 0, "父亲节", "父亲节", solarYear, solarYear,
                        50, "cn", "", "https://baike.baidu.com/item/%E7%88%B6%E4%BA%B2%E8%8A%82", 1))
            }
            if (HolidayUtils.isThanksgiving(selectedDay)) {
                festivals.add(FestivalItem("13", solarMonth + 1, solarDay, 0, "感恩节", "感恩节", solarYear, solarYear,
                        50, "cn", "", "https://baike.baidu.com/item/%E6%84%9F%E6%81%A9%E8%8A%82", 1))
            }
            if (HolidayUtils.isColdFoodDay(selectedDay)) {
                festivals.add(FestivalItem("21", solarMonth + 1, solarDay, 0, "寒食节", "寒食节", solarYear, solarYear,
                        50, "cn", "", "https://baike.baidu.com/item/%E5%AF%92%E9%A3%9F%E8%8A%82", 1))
            }
            // 数据库中的公历及农历节日
            val dbFestivals = AppDatabase.getInstance().festivalDao()
                    .findFestivals(solarMonth + 1, solarDay, lunarDate.month, lunarDate.day)
            if (dbFestivals.isNotEmpty()) {
                festivals.addAll(dbFestivals)
            }
            if (HolidayUtils.isLunarNewYearEve(lunarDate)) {
                festivals.add(FestivalItem("9", solarMonth + 1, solarDay, 0, "除夕", "除夕", solarYear, solarYear,
                        50, "cn", "", "https://baike.baidu.com/item/%E9%99%A4%E5%A4%95", 1))
            }
            festivalList = festivals
            // 第8行：展示数据
            if (festivals.isNullOrEmpty()) {
                findViewById<View?>(R.id.huangli_lunar_jie_divider)?.run { visibility = View.GONE }
                findViewById<LinearLayout?>(R.id.huangli_lunar_jie_container)?.run { visibility = View.GONE }
            } else {
                findViewById<View?>(R.id.huangli_lunar_jie_divider)?.run { visibility = View.VISIBLE }
                findViewById<LinearLayout?>(R.id.huangli_lunar_jie_container)?.run { visibility = View.VISIBLE }
                // Names are joined with a space after each one, so two festivals A and B give "A B
                // " with a trailing space.
                StringBuilder().apply {
                    festivalList?.forEach {
                        append(it.name).append(" ")
                    }
                }.let {
                    findViewById<TextView?>(R.id.huangli_lunar_jie)?.run { text = it }
                }
            }
        }
    }

    /**
     * Has no body; the day display is handled entirely through showSelectedDay.
     */
    override fun onDaySelected(selectedDay: Calendar) {
    }

    /**
     * Holds the open date picker so the next click can dismiss it.
     */
    private var datePicker: DateSelectPicker? = null

    /**
     * Holds the more-menu popup so that it can be replaced, or closed through dismissMorePopup and
     * onDestroyView.
     */
    private var morePopupWindow: PopupWindow? = null

    override fun scrollToTop() {
        scrollToY(0, 0)
    }

    fun updateWeatherView() {
        // A null context also fails this check, so a detached fragment simply hides the weather
        // view.
        if (context !is FragmentActivity) {
            view?.findViewById<WeatherMainView?>(R.id.title_weather_view)?.run {
                visibility = View.GONE
            }
            return
        }
        val activity = context as FragmentActivity
        // Weather is shown and refreshed only when the location permission is granted; otherwise
        // the view is hidden.
        if (PermissionHelper.hasPermission(activity, PermissionHelper.LOCATION_PERMISSION)) {
            // 显示tag
            view?.findViewById<WeatherMainView?>(R.id.title_weather_view)?.run {
                visibility = View.VISIBLE
            }
            view?.findViewById<WeatherMainView?>(R.id.title_weather_view)?.run {
                refreshWeather()
            }
        } else {
            // 隐藏tag
            view?.findViewById<WeatherMainView?>(R.id.title_weather_view)?.run {
                visibility = View.GONE
            }
        }
    }

    /**
     * Hands the day to the month view, which reports back through the listener to update the title
     * and the card.
     */
    fun selectDay(calendar: Calendar) {
        view?.findViewById<CalendarMonthView?>(R.id.calendar_month_view)?.run {
            showDay(calendar, false)
        }
    }

    /**
     * A delay of zero or less scrolls smoothly right away. A positive delay posts the scroll and
     * looks up the scroll view only when the task runs, so nothing happens if the view is gone by
     * then.
     */
    fun scrollToY(scrollY: Int, delay: Long) {
        if (delay <= 0) {
            view?.findViewById<CustomScrollView?>(R.id.calendar_scroll_view)?.run {
                smoothScrollTo(0, scrollY)
            }
        } else {
            postTask({
                view?.findViewById<CustomScrollView?>(R.id.calendar_scroll_view)?.run {
                    smoothScrollTo(0, scrollY)
                }
            }, delay)
        }
    }

    /**
     * Snaps to the nearer of two stops. With showYDist 256, a scrollY under 128 goes back to 0, a
     * scrollY from 128 to 255 goes to 256, and 256 or more is left alone. A showYDist of 0 matches
     * neither branch.
     */
    private fun snapScrollToWeek() {
        view?.findViewById<CalendarMonthView?>(R.id.calendar_month_view)?.currentShowCalendar?.let {
            val weekHeight = DisplayUtils.dpToPx(64f).toInt()
            val showYDist = (DateUtils.getWeekRow(it.timeInMillis, 1) - 1) * weekHeight
            val scrollY = view?.findViewById<CustomScrollView?>(R.id.calendar_scroll_view)?.scrollY ?: 0
            when {
                scrollY < (showYDist / 2) -> {
                    scrollToY(0, 0)
                }
                scrollY < showYDist -> {
                    scrollToY(showYDist, 0)
                }
            }
        }
    }

    fun dismissMorePopup() {
        morePopupWindow?.dismiss()
    }

    /**
     * Values below 1 add FLAG_DIM_BEHIND and 1 or more clear it. The changed attributes are
     * assigned back to the window, because editing the object alone does not apply the change.
     */
    fun setWindowAlpha(alpha: Float) {
        activity?.window?.run {
            attributes?.run {
                if (alpha < 1f) {
                    addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                } else {
                    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
                this.alpha = alpha //设置透明度 为0.0f---1f
                attributes = this
            }
        }
    }

}
