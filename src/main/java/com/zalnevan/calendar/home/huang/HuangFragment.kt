/*
 * Shows the almanac page for one selected day. initView wires the buttons, the date picker and the
 * hourly grid. refreshViews then reads currentDate, derives the lunar date and the sexagenary
 * month and day indices from LunarCalendar, and fills every panel through index lookups in
 * AlmanacTables. It finishes by rebuilding the twelve-period grid and calling updateHourly, which
 * fills the period panel from the same tables and a database query; a grid tap calls updateHourly
 * on its own. currentDate is the shared state: DayStepListener, the back-to-today button and
 * onVisibilityChanged replace or change it and then refresh, and every displayed value is
 * recomputed from it.
 */
package com.zalnevan.calendar.home.huang

import android.annotation.SuppressLint
import android.text.format.Time
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import modules.calendar.main.base.utils.DateUtils
import modules.calendar.main.base.font.TypefaceHolder
import modules.calendar.main.base.lunar.AlmanacTables
import modules.calendar.main.base.lunar.LunarCalendar
import modules.calendar.main.home.huang.DatePickerListener
import modules.calendar.main.home.huang.adapter.HourlyGridAdapter
import modules.calendar.ui.widget.click.AbstractClickListener
import com.zalnevan.calendar.R
import com.zalnevan.calendar.common.picker.DateSelectPicker
import com.zalnevan.calendar.common.widget.MaskableImageView
import com.zalnevan.calendar.common.widget.MaskableTextView
import com.zalnevan.calendar.common.widget.MeasuredGridView
import com.zalnevan.calendar.home.BaseTabFragment
import com.dordenia.database.internal.AppDatabase
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class HuangFragment : BaseTabFragment() {

    @JvmField
    val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())

    @JvmField
    var datePicker: DateSelectPicker? = null

    /**
     * Holds the day on display. DayStepListener changes it in place with add(), while
     * back-to-today and onVisibilityChanged swap in a new instance. When stepping wraps, it
     * assigns a clone of minDate or maxDate, so currentDate never aliases those bounds.
     */
    @JvmField
    var currentDate = Calendar.getInstance()

    /**
     * Upper bound for day stepping; Calendar months are zero-based, so 11 is the last month. set()
     * leaves the current milliseconds in place.
     */
    @JvmField
    val maxDate = Calendar.getInstance().apply { set(2099, 11, 31, 23, 59, 59) }

    /**
     * Lower bound for day stepping; stepping back past it wraps to maxDate. Month 1 is the second
     * month, because Calendar months count from zero.
     */
    @JvmField
    val minDate = Calendar.getInstance().apply { set(1901, 1, 19, 0, 0, 0) }

    /**
     * Created in initView. refreshViews replaces its item list and selection, and grid taps change
     * its selectedIndex.
     */
    @JvmField
    var hourlyAdapter: HourlyGridAdapter? = null

    /**
     * 视图初始化时已刷新过一次，
     * [onVisibilityChanged]首次调用时跳过一次刷新
     */
    @JvmField
    var mSkipRefreshWhenSet = false

    /**
     * Looks up views through this.view rather than the parameter, and every lookup is null-safe,
     * so a missing view only skips that step.
     */
    override fun initView(view: View) {
        // Any direction other than 1 steps back, so 0 here means one day earlier.
        this.view?.findViewById<MaskableImageView>(R.id.huangli_back_button)
            ?.setOnClickListener(DayStepListener(0, this@HuangFragment))
        this.view?.findViewById<MaskableImageView>(R.id.huangli_forward_button)
            ?.setOnClickListener(DayStepListener(1, this@HuangFragment))
        this.view?.findViewById<MaskableTextView>(R.id.title_date_text_view)?.apply {
            typeface = TypefaceHolder.numberTypeface
        }
        this.view?.findViewById<MaskableTextView>(R.id.title_date_text_view)
            ?.setOnClickListener(object : AbstractClickListener() {
                // Dismisses and drops any picker still open before showing a new one, so
                // datePicker refers to at most the latest picker. The new picker starts at
                // currentDate and reports back through DatePickerListener, which is given this
                // fragment.
                override fun onViewClicked(view: View?) {
                    datePicker?.run {
                        dismissAllowingStateLoss()
                        datePicker = null
                    }
                    val picker = DateSelectPicker().apply {
                        listener = DatePickerListener(this@HuangFragment)
                        setDate(currentDate)
                    }
                    datePicker = picker
                    picker.show(childFragmentManager, "huang_time_picker")
                }
            })
        this.view?.findViewById<MaskableTextView>(R.id.title_back_to_today)
            ?.setOnClickListener(object : AbstractClickListener() {
                override fun onViewClicked(view: View?) {
                    // Assigns a fresh instance rather than mutating the old one, then refreshes
                    // all panels.
                    currentDate = Calendar.getInstance()
                    refreshViews()
                }
            })
        this.view?.findViewById<MaskableImageView>(R.id.huangli_tab_search_lucky_view)
            ?.setOnClickListener(SearchLuckyListener())
        this.view?.findViewById<TextView>(R.id.huangli_modern_chinese_decode_view)
            ?.setOnClickListener(ModernDecodeListener())
        this.view?.findViewById<TextView>(R.id.huang_tab_number_text_view)?.typeface = TypefaceHolder.titleTypeface
        this.view?.findViewById<TextView>(R.id.huang_tab_lunar_text_view)?.typeface = TypefaceHolder.titleTypeface
        this.view?.findViewById<TextView>(R.id.huangli_tab_god_wealth_title)?.typeface = TypefaceHolder.titleTypeface
        this.view?.findViewById<TextView>(R.id.huangli_tab_god_bless_title)?.typeface = TypefaceHolder.titleTypeface
        this.view?.findViewById<TextView>(R.id.huangli_tab_god_happy_title)?.typeface = TypefaceHolder.titleTypeface
        this.view?.findViewById<TextView>(R.id.huangli_tab_god_duty_title)?.typeface = TypefaceHolder.titleTypeface
        this.view?.findViewById<TextView>(R.id.huangli_tab_five_element_title)?.typeface = TypefaceHolder.titleTypeface
        this.view?.findViewById<TextView>(R.id.huangli_tab_god_fetus_title)?.typeface = TypefaceHolder.titleTypeface
        this.view?.findViewById<TextView>(R.id.huangli_tab_pengzu_title)?.typeface = TypefaceHolder.titleTypeface
        this.view?.findViewById<TextView>(R.id.huangli_tab_stars_title)?.typeface = TypefaceHolder.titleTypeface
        // context!! throws if the fragment is not attached when the view is initialised.
        hourlyAdapter = HourlyGridAdapter(context!!)
        this.view?.findViewById<MeasuredGridView>(R.id.huangli_tab_lunar_hourly_grid_view)?.apply {
            adapter = hourlyAdapter
        }
        this.view?.findViewById<MeasuredGridView>(R.id.huangli_tab_lunar_hourly_grid_view)
            ?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // getItem can yield null, and the tap is then ignored.
                val hourlyItem = hourlyAdapter?.getItem(position)
                if (hourlyItem != null) {
                    // Items are built with hour = j * 2, and updateHourly maps (2j + 1) / 2 back
                    // to j, so the tapped cell and the shown period agree.
                    updateHourly(hourlyItem.hour)
                    hourlyAdapter?.apply {
                        selectedIndex = position
                        notifyDataSetChanged()
                    }
                }
            }
        }
        this.view?.findViewById<MeasuredGridView>(R.id.huangli_tab_lunar_hourly_grid_view)?.isFocusable = false
        mSkipRefreshWhenSet = true
        refreshViews()
    }

    override val statusBarView: View?
        get() = view?.findViewById(R.id.huang_tab_status_view)

    override fun getLayoutId(): Int {
        return 2131427391
    }

    override fun onVisibilityChanged() {
        // The launch arguments are read once and then cleared, so a later visibility change does
        // not jump back to that day. The keys are case-sensitive.
        if (args != null && !args!!.isEmpty) {
            val year = args!!.getInt("extra_show_year", -1)
            val month = args!!.getInt("extra_show_month", -1)
            val day = args!!.getInt("extra_show_DAY", -1)
            args!!.clear()
            // Month may be 0 because it is zero-based as Calendar expects. The date is not checked
            // against minDate or maxDate.
            if (year > 0 && month >= 0 && day > 0) {
                val mTempCalendar = Calendar.getInstance()
                // Indexed set calls set(year, month, day), which keeps the current time of day.
                mTempCalendar[year, month] = day
                currentDate = mTempCalendar
            }
        }
        if (!mSkipRefreshWhenSet) {
            // Posted with zero delay rather than run inline; the skip branch clears the flag so
            // only the first call after initView is skipped.
            postTask(Runnable { refreshViews() }, 0)
        } else {
            mSkipRefreshWhenSet = false
        }
    }

    /**
     * Recomputes every panel from currentDate alone, so callers only need to change currentDate
     * and call this. Most table lookups clamp a negative sexagenary day or month index to 0.
     * lunarMonth is passed raw to yearName and findDaySuitAvoid, and lunarDay raw to branchName
     * and yearName.
     */
    @SuppressLint("SetTextI18n")
    fun refreshViews() {
        view?.findViewById<MaskableTextView>(R.id.title_date_text_view)?.text =
            dateFormat.format(currentDate.time)
        val state = view?.findViewById<MaskableTextView>(R.id.title_back_to_today)
        if (state != null) {
            // Compares copies, so the check cannot alter currentDate; the button is hidden only
            // when the shown day is today.
            val checkDate = Calendar.getInstance().apply { timeInMillis = currentDate.timeInMillis }
            val today = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }
            state.visibility = if (DateUtils.isSameDay(checkDate, today)) View.GONE else View.VISIBLE
        }

        val year = currentDate[Calendar.YEAR]
        val month = currentDate[Calendar.MONTH]
        val dayOfMonth = currentDate[Calendar.DAY_OF_MONTH]
        val dayOfWeek = currentDate[Calendar.DAY_OF_WEEK]

        val lunar = LunarCalendar.instance.toLunar(year, month, dayOfMonth)
        // Index handed to yearName; for example, lunar year 2024 gives 124 + 36 = 160.
        val lunarYear = (lunar.year - 1900) + 36
        val lunarMonth = LunarCalendar.instance.ganzhiMonthIndex(year, month, dayOfMonth)
        val lunarDay = LunarCalendar.instance.ganzhiDayIndex(year, month, dayOfMonth)

        val tables = AlmanacTables

        view?.findViewById<TextView>(R.id.huang_tab_number_text_view)?.text =
            dayOfMonth.toString()
        view?.findViewById<TextView>(R.id.huang_tab_lunar_text_view)?.text =
            "农历" + lunar.chineseText()

        val chineseYear = tables.yearName(lunarYear)
        // Years below 4 would make the subtraction negative, so they fall back to entry 0.
        val chineseTianGan = if (lunar.year < 4) tables.heavenlyStems[0]
        else tables.heavenlyStems[(lunar.year - 4) % tables.heavenlyStems.size]
        val weekDay = DateUtils.getWeekText(dayOfWeek, 0)
        view?.findViewById<TextView>(R.id.huangli_tab_lunar_extra_view)?.text =
            "$chineseYear$chineseTianGan年 ${tables.yearName(lunarMonth)}月 ${tables.yearName(lunarDay)}日 $weekDay"

        // A null result shows "无" in both the suitable and the avoid field.
        val suitAvoid = tables.findDaySuitAvoid(lunarMonth, lunarDay)
        view?.findViewById<TextView>(R.id.huangli_tab_lunar_yi_view)?.text =
            suitAvoid?.yi() ?: "无"
        view?.findViewById<TextView>(R.id.huangli_tab_lunar_ji_view)?.text =
            suitAvoid?.ji() ?: "无"

        // 冲
        val chongIndex = if (lunarDay < 0) 0 else lunarDay
        val conflictText = tables.heavenlyStems[chongIndex % tables.heavenlyStems.size]
            .plus("日冲")
            .plus(
                tables.heavenlyStems[(chongIndex + 6)
                        % tables.heavenlyStems.size].plus("（")
                    .plus(
                        tables.zodiacNames[(chongIndex + 4) % tables.zodiacNames.size]
                    ).plus(tables.stemNames[(chongIndex + 6) % tables.stemNames.size]).plus("）")
                    .plus(' ').plus(tables.branchName(lunarDay))
            )
        view?.findViewById<TextView>(R.id.huangli_tab_lunar_chong_view)?.text =
            conflictText

        // 4个神
        view?.findViewById<TextView>(R.id.huangli_tab_god_wealth_direction)?.text =
            tables.wealthDirections[(if (lunarDay < 0) 0 else lunarDay) % 10 / 2]
        view?.findViewById<TextView>(R.id.huangli_tab_god_bless_direction)?.text =
            tables.blessDirections[(if (lunarDay < 0) 0 else lunarDay) % tables.blessDirections.size]
        view?.findViewById<TextView>(R.id.huangli_tab_god_happy_direction)?.text =
            tables.happyDirections[(if (lunarDay < 0) 0 else lunarDay) % tables.happyDirections.size]
        // The position of the month stem in dutyKeys picks one of six day-stem groups, two keys
        // per group. The day stem's position in that group indexes dutyNamesA for the first value
        // and dutyNamesB for the second. If either indexOf misses, the value stays empty and the
        // text shows "（）".
        view?.findViewById<TextView>(R.id.huangli_tab_god_duty_value)?.run {
            val lunarDayIndex = if (lunarDay < 0) 0 else lunarDay
            val lunarMonthIndex = if (lunarMonth < 0) 0 else lunarMonth

            val curMonthStem = tables.stemName(lunarMonthIndex)
            val curDayStem = tables.stemName(lunarDayIndex)
            var value1 = ""
            when (tables.dutyKeys.indexOf(curMonthStem)) {
                0, 1 -> {
                    val index = tables.dutyGroupA.indexOf(curDayStem)
                    if (index >= 0) value1 = tables.dutyNamesA[index % tables.dutyNamesA.size]
                }
                2, 3 -> {
                    val index = tables.dutyGroupB.indexOf(curDayStem)
                    if (index >= 0) value1 = tables.dutyNamesA[index % tables.dutyNamesA.size]
                }
                4, 5 -> {
                    val index = tables.dutyGroupC.indexOf(curDayStem)
                    if (index >= 0) value1 = tables.dutyNamesA[index % tables.dutyNamesA.size]
                }
                6, 7 -> {
                    val index = tables.dutyGroupD.indexOf(curDayStem)
                    if (index >= 0) value1 = tables.dutyNamesA[index % tables.dutyNamesA.size]
                }
                8, 9 -> {
                    val index = tables.dutyGroupE.indexOf(curDayStem)
                    if (index >= 0) value1 = tables.dutyNamesA[index % tables.dutyNamesA.size]
                }
                10, 11 -> {
                    val index = tables.dutyGroupF.indexOf(curDayStem)
                    if (index >= 0) value1 = tables.dutyNamesA[index % tables.dutyNamesA.size]
                }
            }
            var value2 = ""
            // Repeats the group choice above with the same indices; only the names table differs.
            when (tables.dutyKeys.indexOf(curMonthStem)) {
                0, 1 -> {
                    val index = tables.dutyGroupA.indexOf(curDayStem)
                    if (index >= 0) value2 = tables.dutyNamesB[index % tables.dutyNamesB.size]
                }
                2, 3 -> {
                    val index = tables.dutyGroupB.indexOf(curDayStem)
                    if (index >= 0) value2 = tables.dutyNamesB[index % tables.dutyNamesB.size]
                }
                4, 5 -> {
                    val index = tables.dutyGroupC.indexOf(curDayStem)
                    if (index >= 0) value2 = tables.dutyNamesB[index % tables.dutyNamesB.size]
                }
                6, 7 -> {
                    val index = tables.dutyGroupD.indexOf(curDayStem)
                    if (index >= 0) value2 = tables.dutyNamesB[index % tables.dutyNamesB.size]
                }
                8, 9 -> {
                    val index = tables.dutyGroupE.indexOf(curDayStem)
                    if (index >= 0) value2 = tables.dutyNamesB[index % tables.dutyNamesB.size]
                }
                10, 11 -> {
                    val index = tables.dutyGroupF.indexOf(curDayStem)
                    if (index >= 0) value2 = tables.dutyNamesB[index % tables.dutyNamesB.size]
                }
            }

            var value3 = ""
            val curDayIndex = tables.stemNames.indexOf(curDayStem)
            val curMonthIndex = tables.stemNames.indexOf(curMonthStem)
            if (curDayIndex >= 0 && curMonthIndex >= 0) {
                // Both indices are non-negative and the subtracted term is at most 11, so offset
                // is always at least 11. For example, day 3 and month 5 give 3 − (15 % 12) + 22 =
                // 22.
                val offset = curDayIndex - ((curMonthIndex + 10) % 12) + 22
                value3 = tables.dayLuck[offset % tables.dayLuck.size]
            }

            this.text = value1 + "（" + value2 + "）\n" + value3 + "日"
        }
        view?.findViewById<TextView>(R.id.huangli_tab_five_element_value)?.run {
            val lunarDayIndex = if (lunarDay < 0) 0 else lunarDay
            // Adds two small counters; d = 37 gives (7 / 2 + 1) + (1 / 2 + 1) = 5. infoIndex is 0
            // to 29 and is not reduced by the table size, so naYin needs 30 entries.
            var informationValue = (lunarDayIndex % 10) / 2 + 1
            informationValue += (lunarDayIndex % 6) / 2 + 1
            val infoIndex = lunarDayIndex % 60 / 2
            this.text = tables.naYin[infoIndex] + tables.naYinSuffixes[
                    informationValue % tables.naYinSuffixes.size
            ]
        }
        view?.findViewById<TextView>(R.id.huangli_tab_god_fetus_value)?.run {
            val christianGodIndex = if (lunarDay < 0) 0 else lunarDay
            var christianGod = tables.godFetusStems[christianGodIndex % tables.godFetusStems.size] +
                    tables.godFetusBranches[christianGodIndex % tables.godFetusBranches.size]
            // These four stem and branch combinations are replaced by fixed phrases; any other
            // combination is shown as built.
            when (christianGod) {
                "占门栖" -> christianGod = "门鸡栖"
                "占门门" -> christianGod = "占大门"
                "房床床" -> christianGod = "占房床"
                "碓磨碓" -> christianGod = "占碓磨"
            }
            val curLunarDay = if (lunarDay < 0) 0 else lunarDay
            var curLunarDiZhi = curLunarDay
            curLunarDiZhi = curLunarDiZhi % 60
            val direction: String
            // Buckets the day index modulo 60; 56 to 59 fall to the final branch, and 30, for
            // example, lands in 29..33.
            direction = if (curLunarDiZhi in 0..1) {
                "外东南"
            } else if (curLunarDiZhi in 2..6) {
                "外正南"
            } else if (curLunarDiZhi in 7..13) {
                "外西南"
            } else if (curLunarDiZhi in 14..15) {
                "外正南"
            } else if (curLunarDiZhi in 16..17) {
                "外正西"
            } else if (curLunarDiZhi in 18..23) {
                "外西北"
            } else if (curLunarDiZhi in 24..28) {
                "外正北"
            } else if (curLunarDiZhi in 29..33) {
                "房内北"
            } else if (curLunarDiZhi in 34..39) {
                "房内南"
            } else if (curLunarDiZhi in 40..44) {
                "房内东"
            } else if (curLunarDiZhi in 45..50) {
                "外东北"
            } else if (curLunarDiZhi in 51..55) {
                "外正东"
            } else {
                "外东南"
            }
            val god = christianGod + "\n" + direction
            this.text = god
        }
        view?.findViewById<TextView>(R.id.huangli_tab_pengzu_value)?.run {
            val pengStartIndex = if (lunarDay < 0) 0 else lunarDay
            this.text = tables.pengzuStems[pengStartIndex % tables.pengzuStems.size] +
                    "\n" + tables.pengzuBranches[pengStartIndex % tables.pengzuBranches.size]
        }
        // Time supplies the GMT offset that the Julian day computation needs.
        val mTime = Time().apply { set(currentDate.timeInMillis) }
        val julianDay = Time.getJulianDay(currentDate.timeInMillis, mTime.gmtoff)
        // The table index is (julianDay + 11) modulo the table size. Each hyphen becomes a line
        // break, splitting the entry over lines.
        view?.findViewById<TextView>(R.id.huangli_tab_stars_value)?.text =
            tables.mansions[(julianDay + 11) % tables.mansions.size]
                .replace("-", "\n")

        hourlyAdapter?.run {
            val today = Calendar.getInstance()
            // Selection is reset to the first period unless the shown day is today; then it uses
            // the same hour-to-period mapping as updateHourly, so 23:00 selects 0.
            selectedIndex = 0
            if (DateUtils.isSameDay(currentDate, today)) {
                selectedIndex = (today[Calendar.HOUR_OF_DAY] + 1) / 2 % 12
            }

            val currentYear = currentDate[Calendar.YEAR]
            val currentMonth = currentDate[Calendar.MONTH]
            // This local Int shadows the currentDate field until the end of the run block.
            val currentDate = currentDate[Calendar.DAY_OF_MONTH]
            var lumarDayIndex = LunarCalendar.instance.ganzhiDayIndex(
                currentYear,
                currentMonth,
                currentDate
            )
            if (lumarDayIndex < 0) lumarDayIndex = 0
            val hexagramsIndex = (lumarDayIndex + 4) % 10
            val earthDiZhiIndex = (lumarDayIndex + 6) % 12 / 2
            // Row index = stem part × 6 + branch part, with the branch part 0 to 5. Day index 0
            // gives 4 × 6 + 3 = 27, taken modulo the table size. The chosen string must have at
            // least 12 characters, one per period.
            val hexagramsText = tables.hourHexagrams[(hexagramsIndex * 6 + earthDiZhiIndex)
                    % tables.hourHexagrams.size]
            val hexagramsArray = hexagramsText.toCharArray()
            // A new list replaces the old one, so items never accumulate across refreshes.
            items = ArrayList()
            for (j in 0 until 12) {
                val item = HourlyGridAdapter.HourlyItem()
                item.hour = j * 2
                item.title = HourlyGridAdapter.hourTitles[j]
                item.subtitle = HourlyGridAdapter.hourNames[j]
                item.isAuspicious = hexagramsArray[j] == '吉'
                items?.add(item)
            }
            notifyDataSetChanged()
        }

        // 小时宜忌的更新
        if (DateUtils.isSameDay(this.currentDate, Calendar.getInstance())) {
            updateHourly(currentDate[Calendar.HOUR_OF_DAY])
        } else {
            updateHourly(0)
        }
    }

    // 刷新指定小时所在时辰的信息与宜忌
    fun updateHourly(hour: Int) {
        // Hour 0 to 23 maps to period 0 to 11 as the grid selects it, so 23 wraps to period 0 and
        // an odd hour such as 13 gives period 7.
        val hourIndex = (hour + 1) / 2 % 12
        // These locals shadow the currentDate field for the rest of the method.
        val currentYear = currentDate[Calendar.YEAR]
        val currentMonth = currentDate[Calendar.MONTH]
        val currentDate = currentDate[Calendar.DAY_OF_MONTH]
        val lumarDayIndex = LunarCalendar.instance.ganzhiDayIndex(
            currentYear,
            currentMonth,
            currentDate
        )

        val timeCircle = 5 * 12
        // Reduces the day index to a section 0 to 4. A remainder of 0 or below becomes 5 before
        // the decrement; for example, index 7 gives 8 % 5 = 3, so section 2.
        var daySectionIndex = lumarDayIndex + 1
        daySectionIndex %= 5
        if (daySectionIndex <= 0) daySectionIndex = 5
        daySectionIndex -= 1
        var query = daySectionIndex * (timeCircle / 5)
        // (hourIndex × 2 + 1) / 2 equals hourIndex, so query = section × 12 + hourIndex; section 2
        // at period 5 gives 29.
        query += (hourIndex * 2 + 1) / 2
        view?.findViewById<TextView>(R.id.huangli_tab_lunar_hourly_time)?.text =
            AlmanacTables.yearName(query) + "时（" + HourlyGridAdapter.hourNames.getOrNull(hourIndex) + "）"

        // 显示喜神和财神
        val queryIndex = if (query < 0) 0 else query
        var luckyText = "喜神"
        luckyText += AlmanacTables.happyDirections[queryIndex % AlmanacTables.happyDirections.size] + " "
        luckyText += "财神"
        luckyText += AlmanacTables.wealthDirections[(queryIndex % 10) / 2] + " " + AlmanacTables.branchName(query)
        view?.findViewById<TextView>(R.id.huangli_tab_lunar_hourly_info)?.text = luckyText

        // 宜
        val lordBranchIndex = hourIndex % 12
        // A negative day index stays negative here, because % keeps the sign.
        val lumarDayIndex60 = lumarDayIndex % 60
        // The lookup runs synchronously, so every refresh and every grid tap waits for it. A null
        // row or an empty field shows "无", and dots in the stored text become spaces.
        val hourSuitAvoid = AppDatabase.instance.hourSuitAvoidDao()
            .queryHourSuitAvoid(
                lordBranchIndex,
                lumarDayIndex60
            )
        val hourYi = hourSuitAvoid?.yi
        view?.findViewById<TextView>(R.id.huangli_tab_lunar_hourly_yi)?.text =
            if (hourYi.isNullOrEmpty()) "无" else hourYi.replace(".", " ")
        // 忌
        val hourJi = hourSuitAvoid?.ji
        view?.findViewById<TextView>(R.id.huangli_tab_lunar_hourly_ji)?.text =
            if (hourJi.isNullOrEmpty()) "无" else hourJi.replace(".", " ")
    }

    /**
     * Only calls the base class; datePicker and hourlyAdapter keep their references until initView
     * replaces the adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
