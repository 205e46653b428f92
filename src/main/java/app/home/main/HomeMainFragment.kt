package app.home.main

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.widget.NestedScrollView
import app.almanac.dao.festival.Festival
import app.almanac.data.LunarCalendar
import app.almanac.data.LunarTables
import app.calendar.CalendarUtils
import app.click.DebouncedClickListener
import app.common.AppContext
import app.eventbus.RxEventBus
import app.home.task.BaseBindingFragment
import app.operation.OperationConfig
import app.resource.ResourceUtils
import app.rx.DensityUtils
import app.settings.PaperDb
import app.settings.Prefs
import app.ui.binding.MainHomeBinding
import calendar.font.Fonts
import calendar.holiday.HolidayChecker
import calendar.picker.DatePickerFragment
import com.zalnevan.calendar.R
import com.zalnevan.calendar.common.month.CalendarMonthView
import com.zalnevan.calendar.common.widget.CustomScrollView
import com.dordenia.database.internal.AppDatabase
import event.ProfileDeletedEvent
import event.ProfileResetEvent
import event.ProfileSavedEvent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HomeMainFragment : BaseBindingFragment<MainHomeBinding>(), CalendarMonthView.MonthViewListener {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    var timePickerDialog: DatePickerFragment? = null

    /**
     * Shared by every selection change; it formats the selected day for the header text in
     * year.month.day order, padded to four, two and two digits.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
    /**
     * Only one menu popup is kept; the click handler dismisses any earlier one before it builds a
     * new one, and dismissPopup closes it from outside.
     */
    private var morePopup: PopupWindow? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): MainHomeBinding {
        return MainHomeBinding.inflate(inflater, container, attachToParent)
    }

    override fun initListener() {
        // Each subscription is tied to this fragment as its owner, and each consumer gets a
        // reference back to the fragment to act on.
        RxEventBus.subscribe(this, ProfileSavedEvent::class.java, OperatorDataConsumer(this))
        RxEventBus.subscribe(this, ProfileResetEvent::class.java, MonthDataConsumer(this))
        RxEventBus.subscribe(this, ProfileDeletedEvent::class.java, OperatorCacheDataConsumer(this))
    }

    override fun initView(view: View) {
        getBinding().calendarMonthView.setMonthViewListener(this)
        getBinding().dateText.typeface = Fonts.weekNumberFont

        getBinding().dateText.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // A tap first closes any picker still showing and clears the field, so at most one
                // picker is tracked at a time.
                timePickerDialog?.dismissSafely()
                timePickerDialog = null

                val fragment = DatePickerFragment()
                fragment.listener = ScheduleDateListener(this@HomeMainFragment)
                // The picker opens on the calendar the month view currently shows, not on today.
                fragment.setDate(getBinding().calendarMonthView.getCurrentShowCalendar())
                timePickerDialog = fragment
                // The picker is added to the child fragment manager under a fixed tag, so it is
                // scoped to this fragment.
                fragment.showSafely(childFragmentManager, "alert_time_picker")
            }
        })

        getBinding().backTodayView.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // Jumps the month view back to the current moment; the view then reports the new
                // day through onSelectedDayChanged.
                getBinding().calendarMonthView.setSelectedDay(Calendar.getInstance(), false)
            }
        })

        getBinding().moreActionsView.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                morePopup?.dismiss()

                // The window is dimmed to 70% before the popup appears, and setWindowAlpha turns
                // on the dim-behind flag for any value below 1.
                setWindowAlpha(0.7f)
                val contentView: View = layoutInflater.inflate(R.layout.window_more_menus, null, false)
                // The popup is 100dp wide, wraps its content in height, and is created focusable
                // (fourth argument), so it takes input while shown.
                morePopup = PopupWindow(
                    contentView,
                    DensityUtils.dpToPx(100f).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
                )
                morePopup?.isTouchable = true
                morePopup?.setTouchInterceptor(EmptyTouchListener.INSTANCE)
                // A transparent background drawable is set so the popup's own layout supplies the
                // whole look.
                morePopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The popup's dismissal is handled by a listener that holds this fragment.
                morePopup?.setOnDismissListener(PopupDismissListener(this@HomeMainFragment))

                contentView.findViewById<View>(R.id.feedback_to_menu)
                    .setOnClickListener(FeedbackClickListener(this@HomeMainFragment))
                contentView.findViewById<View>(R.id.setting_to_menu)
                    .setOnClickListener(DrawerClickListener(this@HomeMainFragment))
                contentView.findViewById<View>(R.id.about_to_menu)
                    .setOnClickListener(AboutClickListener(this@HomeMainFragment))

                // Anchored under the more-actions button.
                morePopup?.showAsDropDown(getBinding().moreActionsView)
            }
        })

        // Hands the floating week header to the month view, and the scroll listener below moves
        // both headers.
        getBinding().calendarMonthView.setFloatMainWeekView(getBinding().floatWeekView)
        getBinding().scrollView.setScrollListener(object : CustomScrollView.ScrollListener {
            override fun onScroll(
                view: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                val weekView = getBinding().tinyWeekHead
                val floatWeek = getBinding().floatWeekView
                val currentShowCalendar = getBinding().calendarMonthView.getCurrentShowCalendar()
                val weekHeight = DensityUtils.dpToPx(64f).toInt()
                val headerHeight = ResourceUtils.getDimension(R.dimen.dp48).toInt()
                val floatWeekHeight = floatWeek.weekViewHeight
                // Top of the month's last week row: (weeks in month − 1) × 64dp. Example: a 5-week
                // month at density 3 gives 4 × 192 = 768px.
                val lastRowOffset =
                    (CalendarUtils.getWeekCount(currentShowCalendar.timeInMillis, Calendar.SUNDAY) - 1) * weekHeight
                val currentWeekCalendar = Calendar.getInstance()
                currentWeekCalendar.firstDayOfWeek = Calendar.SUNDAY
                currentWeekCalendar.timeInMillis = currentShowCalendar.timeInMillis
                // Top of the row that holds the shown calendar day, counted in Sunday-first weeks.
                // Example: second week → 1 × 192 = 192px.
                val shownRowOffset =
                    (currentWeekCalendar[Calendar.WEEK_OF_MONTH] - 1) * weekHeight
                val headerTravel = headerHeight + floatWeekHeight
                val pastLastRow = scrollY - lastRowOffset
                val pastShownRow = scrollY - shownRowOffset

                // The branches test how far the view has scrolled, in order. Up to the shown row,
                // the tiny header stays put and the floating week is hidden one week height above
                // its place. Example: scrollY 150 with shownRowOffset 192 gives −42, so this
                // branch runs.
                if (pastShownRow <= 0) {
                    weekView.setTranslationY(0f)
                    floatWeek.setTranslationY(-floatWeekHeight.toFloat())
                    floatWeek.setDrawLine(true)
                    return
                }

                // Between the shown row and the last row, the floating week sits just below the
                // header. Its divider is hidden only when scrollY is exactly at the last row.
                // Example: scrollY 500 with lastRowOffset 768 gives −268, and the line is drawn.
                if (pastLastRow <= 0) {
                    weekView.setTranslationY(0f)
                    floatWeek.setTranslationY(headerHeight.toFloat())
                    floatWeek.setDrawLine(pastLastRow != 0)
                    return
                }

                // Past the last row, the tiny header slides up one pixel per scrolled pixel and
                // the floating week follows it, until the header and the floating week height are
                // used up.
                if (pastLastRow < headerTravel) {
                    weekView.setTranslationY(-pastLastRow.toFloat())
                    floatWeek.setTranslationY((headerHeight - pastLastRow).toFloat())
                    floatWeek.setDrawLine(false)
                    return
                }

                // Fully scrolled: the header is held at its maximum offset so it never moves
                // further than headerTravel.
                weekView.setTranslationY(-headerTravel.toFloat())
                floatWeek.setTranslationY(-floatWeekHeight.toFloat())
                floatWeek.setDrawLine(true)
            }
        })

        getBinding().scrollView.setScrollEndListener(object : CustomScrollView.ScrollEndListener {
            override fun onScrollStart() {
            }

            override fun onScrollEnd() {
                // After scrolling stops, a 50ms delayed task gets this fragment to realign.
                postTask(ScrollToCurrentMonthRunnable(this@HomeMainFragment), 50)
            }
        })
        // Starts hidden one week row (64dp) above its place, matching the pastShownRow <= 0 case of the
        // scroll listener.
        getBinding().floatWeekView.translationY = -DensityUtils.dpToPx(64f).toInt().toFloat()
    }

    override fun onVisible() {
        // Runs on each visibility change, so the card is refreshed every time the page is shown
        // again.
        getBinding().fortuneView.refreshCard()
    }

    override fun onLazyLoad() {
        // The stored tool config may be absent. Its operations, possibly null, are still passed to
        // both tool views below.
        val operationTools = PaperDb.get<OperationConfig.OperationTools>("sp_operator_tools_data_key")
        // A missing config, or one with a null or empty version, makes the same key get removed
        // from the default shared preferences.
        if (operationTools?.version.isNullOrEmpty()) {
            val prefs = Prefs.getDefault().prefs
            try {
                val editor = prefs.sharedPreferences.edit()
                editor.remove("sp_operator_tools_data_key")
                // commit() writes synchronously; any failure is swallowed and only printed in
                // debug builds, so the lazy load never throws from here.
                editor.commit()
            } catch (t: Throwable) {
                if (AppContext.debug) t.printStackTrace()
            }
        }
        getBinding().operatorToolsView.bindTools(operationTools?.operations)
        getBinding().operatorReckonView.bindTools(operationTools?.operations)
        // Fills the almanac card's suitable and avoid content when the page first loads.
        getBinding().huangLiCardView.bindYiji()
        // The weather refresh is deferred by 100ms through the base class task queue rather than
        // run inline.
        postTask(WeatherRefreshRunnable(this), 100)
    }

    /**
     * Gives the base class the view used as the status bar area.
     */
    override fun getStatusBarView(): View {
        return getBinding().statusView
    }

    //================================================================================
    //  CalendarMonthView.MonthViewListener Override
    //================================================================================

    override fun onSelectedDayChanged(calendar: Calendar) {
        getBinding().dateText.text = dateFormat.format(calendar.time)
        // The back-to-today button shows only when the selected day is not today.
        getBinding().backTodayView.visibility =
            if (CalendarUtils.isSameDay(calendar, Calendar.getInstance())) View.GONE else View.VISIBLE

        val cardView = getBinding().huangLiCardView
        val now = Calendar.getInstance()

        var year = calendar.get(Calendar.YEAR)
        var month = calendar.get(Calendar.MONTH)
        var day = calendar.get(Calendar.DATE)

        // The Calendar month is 0-based and is passed unchanged here. The festival records below
        // add 1 to it.
        val lunar = LunarCalendar.solarToLunar(year, month, day)
        // Index into the stem-branch table, taken from the lunar year. Example: lunar year 1900
        // gives 36.
        val yearIndex = lunar.year - 1900 + 36
        val monthIndex = LunarCalendar.getMonthIndex(year, month, day)
        // The day's stem-branch index comes from the Julian day number of the solar date.
        val dayIndex = LunarCalendar.toJulianDay(year, month, day)

        cardView.binding.lunarText.text = lunar.fullText()

        // A midnight copy with Sunday as the first weekday makes WEEK_OF_YEAR count Sunday-start
        // weeks without changing the caller's calendar.
        val weekCalendar = CalendarUtils.startOfDay(calendar.timeInMillis)
        weekCalendar.firstDayOfWeek = Calendar.SUNDAY
        val weekOfYear = weekCalendar.get(Calendar.WEEK_OF_YEAR)
        val displayName: String? = CalendarUtils.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK), 0)
        val targetTime = now.timeInMillis
        val selectedTime = calendar.timeInMillis
        val targetTimeCalendar = CalendarUtils.startOfDay(targetTime)
        // Both ends are truncated to midnight, so dividing by 86,400,000 ms and rounding gives
        // whole days, also across a 23- or 25-hour daylight-saving day. Example: two days ahead
        // gives 2 and "2天后", the same day gives 0 and an empty suffix.
        val diff =
            Math.round((CalendarUtils.startOfDay(selectedTime).timeInMillis - targetTimeCalendar.timeInMillis) / 86400000.0)
        val dayDistance = if (diff > 0) {
            Math.abs(diff).toString() + "天后"
        } else {
            if (diff < 0) Math.abs(diff).toString() + "天前" else ""
        }
        // Produces a line such as "第20周 <weekday name> 2天后". The day distance part is empty when
        // the selected day is today.
        val weekLine = "第" + weekOfYear + "周 " + displayName + " " + dayDistance

        cardView.binding.weekText.text = weekLine
        val stemBranchLine: String =
            (LunarTables.getStemBranch(yearIndex) + "年 " + LunarTables.getStemBranch(monthIndex) + "月 "
                + LunarTables.getStemBranch(dayIndex)) + "日"
        cardView.binding.dateText.text = stemBranchLine

        // A null lookup shows "无" in both the suitable and avoid fields.
        val suitAvoid = LunarTables.getDailySuitAvoid(monthIndex, dayIndex)
        cardView.binding.suitableText.text = suitAvoid?.suitableText ?: "无"
        cardView.binding.avoidText.text = suitAvoid?.avoidText ?: "无"

        year = calendar[Calendar.YEAR]
        month = calendar[Calendar.MONTH]
        day = calendar[Calendar.DATE]
        // Festivals are collected in a fixed order: the rule-based solar festivals first, then the
        // rows stored in the database, then the lunar year-end entry.
        val festivalList: MutableList<Festival> = mutableListOf()

        // Mother's Day: second Sunday of May
        if (HolidayChecker.isWeekdayInMonth(calendar, Calendar.MAY, 2)) {
            year = calendar[Calendar.YEAR]
            // Festival records store a 1-based month, so 1 is added to Calendar.MONTH.
            month = calendar[Calendar.MONTH] + 1
            day = calendar[Calendar.DAY_OF_MONTH]
            festivalList.add(
                Festival(
                    "3",
                    month,
                    day,
                    0,
                    "母亲节",
                    "母亲节",
                    year,
                    year,
                    50,
                    "cn",
                    "",
                    "https://baike.baidu.com/item/%E6%AF%8D%E4%BA%B2%E8%8A%82",
                    1
                )
            )
        }
        // Father's Day: third Sunday of June
        if (HolidayChecker.isWeekdayInMonth(calendar, Calendar.JUNE, 3)) {
            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH] + 1
            day = calendar[Calendar.DATE]
            festivalList.add(
                Festival(
                    "6",
                    month,
                    day,
                    0,
                    "父亲节",
                    "父亲节",
                    year,
                    year,
                    50,
                    "cn",
                    "",
                    "https://baike.baidu.com/item/%E7%88%B6%E4%BA%B2%E8%8A%82",
                    1
                )
            )
        }
        // Each HolidayChecker match adds one Festival built from the selected date, with the same
        // fixed values as the entries above.
        if (HolidayChecker.isThanksgiving(calendar)) {
            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH] + 1
            day = calendar[Calendar.DATE]
            festivalList.add(
                Festival(
                    "13", month, day, 0, "感恩节", "感恩节", year, year, 50, "cn", "", "https://baike.baidu.com/item/%E6%84%9F%E6%81%A9%E8%8A%82", 1
                )
            )
        }
        if (HolidayChecker.isHolidayEve(calendar)) {
            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH] + 1
            day = calendar[Calendar.DATE]
            festivalList.add(
                Festival(
                    "21", month, day, 0, "寒食节", "寒食节", year, year, 50, "cn", "", "https://baike.baidu.com/item/%E5%AF%92%E9%A3%9F%E8%8A%82", 1
                )
            )
        }
        year = calendar[Calendar.YEAR]
        month = calendar[Calendar.MONTH]
        day = calendar[Calendar.DATE]
        val lunarDate = LunarCalendar.solarToLunar(year, month, day)
        val lMonth = lunarDate.month
        val lDay = lunarDate.day
        // The lookup uses the 1-based solar month and day together with the lunar month and day.
        // Any rows it returns are appended as they are.
        val dao = AppDatabase.getInstance().festivalDao
        val storedFestivals: List<Festival> = dao.findFestivals(month + 1, day, lMonth, lDay)
        if (storedFestivals.isNotEmpty()) {
            festivalList.addAll(storedFestivals)
        }
        // The lunar year-end check is made on the lunar date computed just above and is added
        // after the stored festivals.
        if (HolidayChecker.isLunarYearEnd(lunarDate)) {
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH) + 1
            day = calendar.get(Calendar.DATE)
            festivalList.add(
                Festival(
                    "9",
                    month,
                    day,
                    0,
                    "除夕",
                    "除夕",
                    year,
                    year,
                    50,
                    "cn",
                    "",
                    "https://baike.baidu.com/item/%E9%99%A4%E5%A4%95",
                    1
                )
            )
        }

        // The card keeps the list, and the name line below is built from that same list.
        cardView.festivalItems = festivalList
        if (festivalList.isEmpty()) {
            cardView.binding.festivalContainer.visibility = View.GONE
            cardView.binding.festivalLabel.visibility = View.GONE
        } else {
            cardView.binding.festivalContainer.visibility = View.VISIBLE
            cardView.binding.festivalLabel.visibility = View.VISIBLE

            val stringBuilder = StringBuilder()
            // Names are joined with a single space after each one, trailing space included.
            for (festival in cardView.festivalItems!!) {
                stringBuilder.append(festival.name).append(" ")
            }
            cardView.binding.festivalNames.text = stringBuilder
        }
    }

    override fun onDayClicked(calendar: Calendar) {
    }

    override fun onOutOfRangeSelected() {
        // Selecting outside the supported range scrolls the page back to the top at once.
        scrollToPosition(DEFAULT_POSITION, 0)
    }

    /**
     * A non-positive delay scrolls now. Any other value posts a task that later scrolls to the
     * same position.
     */
    fun scrollToPosition(position: Int, delay: Long) {
        if(delay <= 0) {
            val scrollView = getBinding().scrollView
            // smoothScrollBy takes deltas, so the target minus the current offset gives the
            // distance, and X is always brought back to 0. Example: scrollY 300 with position 0
            // scrolls by −300 over 250ms.
            scrollView.smoothScrollBy(0-scrollView.scrollX,
                position-scrollView.scrollY,250)
        } else {
            postTask(ScrollToPositionRunnable(this, position), delay)
        }
    }

    fun dismissPopup() {
        morePopup?.dismiss()
    }

    fun setWindowAlpha(alpha: Float) {
        // Does nothing when the fragment has no activity or the window has no attributes.
        val window = activity?.window ?: return
        val lp = window.attributes ?: return
        if (alpha < 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        lp.alpha = alpha
        // The changed attributes are assigned back to the window so the new alpha and dim setting
        // take effect.
        window.attributes = lp
    }
}
