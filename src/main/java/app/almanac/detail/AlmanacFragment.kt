/*
 * Shows a day's traditional almanac details for a chosen Gregorian date, and lets the user step
 * through days, pick a date or jump back to today. Every control that changes the date replaces
 * selectedDate and then calls updateDisplay, which recomputes all text from that one field.
 * updateDisplay ends by calling updateHourSuit, which fills the per-hour section from the same
 * date plus an hour. The flag skipResumeRefresh links initView and onVisible so the screen is not
 * filled twice on the first visit. Dates handed over from other screens arrive through the
 * arguments bundle and are consumed once.
 */
package app.almanac.detail

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.home.task.BaseBindingFragment
import app.ui.binding.AlmanacDetailBinding
import app.home.huang.adapter.HourlyAdapter
import app.click.DebouncedClickListener
import app.almanac.data.LunarCalendar
import app.almanac.data.LunarTables
import app.almanac.dao.hoursuit.HourYiJi
import app.calendar.CalendarUtils
import calendar.font.Fonts
import calendar.picker.DatePickerFragment
import com.dordenia.database.internal.AppDatabase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AlmanacFragment : BaseBindingFragment<AlmanacDetailBinding>() {

    @JvmField
    var timePicker : DatePickerFragment? = null

    /**
     * Formats the header date, for example 5 March 2024 as 2024.03.05, using the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())

    @JvmField
    var hourAdapter: HourlyAdapter? = null

    @JvmField
    var selectedDate: Calendar = Calendar.getInstance()

    /**
     * Month 11 is December, because Calendar months count from zero.
     */
    @JvmField
    val maxDate = Calendar.getInstance().apply { set(2099, 11, 31, 23, 59, 59) }

    /**
     * Month 1 is February (zero-based months), so the lower bound is 19 February 1901 at midnight
     * with milliseconds cleared.
     */
    @JvmField
    val minDate = Calendar.getInstance().apply { set(1901, 1, 19, 0, 0, 0); set(Calendar.MILLISECOND, 0) }

    /**
     * Set by initView after it has already drawn the screen, so the next onVisible can skip its
     * posted refresh once.
     */
    private var skipResumeRefresh = false

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): AlmanacDetailBinding {
        return AlmanacDetailBinding.inflate(inflater, parent, attachToRoot)
    }

    override fun initView(view: View) {
        val binding = getBinding()

        // 上一天
        binding.previousDayView.setOnClickListener(PreviousDayClickListener(this))
        // 下一天
        binding.nextDayView.setOnClickListener(NextDayClickListener(this))
        // 时间选择器
        binding.dateText.typeface = Fonts.weekNumberFont
        // Any picker still held is dismissed before a new one is built, so at most one picker
        // reference is kept and the new one opens on the current selectedDate.
        binding.dateText.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                val picker = timePicker
                if (picker != null) {
                    picker.dismissSafely()
                    timePicker = null
                }
                val pickerFragment = DatePickerFragment()
                pickerFragment.listener = DateSelectListener(this@AlmanacFragment)
                pickerFragment.setDate(selectedDate)
                timePicker = pickerFragment
                pickerFragment.showSafely(childFragmentManager, "huang_time_picker")
            }
        })
        // 返回今天
        binding.backTodayView.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // Uses the current moment, hour included, so the date compares equal to today and
                // the hour section shows the present hour.
                selectedDate = Calendar.getInstance()
                updateDisplay()
            }
        })
        // 设置自定义字体
        val customFont = Fonts.huangOtherFont
        binding.solarDayText.typeface = customFont
        binding.lunarDateText.typeface = customFont
        binding.clashTitle.typeface = customFont
        binding.godDirectionTitle.typeface = customFont
        binding.wealthGodTitle.typeface = customFont
        binding.dayGodTitle.typeface = customFont
        binding.naYinTitle.typeface = customFont
        binding.houseSpotTitle.typeface = customFont
        binding.proverbTitle.typeface = customFont
        binding.mansionTitle.typeface = customFont

        // 时辰吉凶
        hourAdapter = HourlyAdapter(requireContext())
        binding.hourGridView.adapter = hourAdapter
        // Item clicks on the hour grid go to a listener built with this fragment, so it can act on
        // the fragment's state.
        binding.hourGridView.onItemClickListener = PickerItemClickListener(this)
        binding.hourGridView.isFocusable = false

        // The display is filled right here, so the first onVisible call must not post a second
        // refresh.
        skipResumeRefresh = true
        updateDisplay()
    }

    override fun onVisible() {
        // 监听其他模块跳转过的数据(只使用一次)
        _arguments?.also { bundle ->
            if (!bundle.isEmpty) {
                // Missing keys yield -1, which the range check below rejects; the day key is read
                // under the name extra_show_DAY exactly as spelled.
                val year = bundle.getInt("extra_show_year", -1)
                val month = bundle.getInt("extra_show_month", -1)
                val day = bundle.getInt("extra_show_DAY", -1)
                // The bundle is cleared before use so the same handed-over date is not applied
                // again on a later visit.
                bundle.clear()
                // Month may be 0 because Calendar months are zero-based, while year and day must
                // be positive.
                if (year > 0 && month >= 0 && day > 0) {
                    val calendar = Calendar.getInstance()
                    calendar.set(year, month, day)
                    selectedDate = calendar
                    // A date from another screen is shown even on the first visit, right after initView.
                    skipResumeRefresh = false
                }
            }
        }

        // Otherwise the refresh is posted as a task with zero delay instead of running inline;
        // when skipped, the flag is reset so later visits refresh again.
        if (!skipResumeRefresh) {
            postTask(RefreshOuterRunnable(this), 0)
        } else {
            skipResumeRefresh = false
        }
    }

    override fun getStatusBarView(): View? {
        val binding = getBinding()
        return binding.huangTabStatusView
    }

    @SuppressLint("SetTextI18n")
    fun updateDisplay() {
        val binding = getBinding()
        // 公历日期
        val selectedDateText = dateFormat.format(selectedDate.time)
        binding.dateText.text = selectedDateText
        // 当天的时候，不显示“回到今天”
        binding.backTodayView.visibility =
            if (CalendarUtils.isSameDay(selectedDate, Calendar.getInstance())) View.GONE else View.VISIBLE

        // Calendar.MONTH here is zero-based and is passed that way into the LunarCalendar calls
        // below.
        val year = selectedDate.get(Calendar.YEAR)
        val month = selectedDate.get(Calendar.MONTH)
        val day = selectedDate.get(Calendar.DAY_OF_MONTH)
        val dayOfWeek = selectedDate.get(Calendar.DAY_OF_WEEK)


        // 年/月/日干支索引
        val lIndexY = LunarCalendar.solarToLunar(year, month, day).year - 1900 + 36

        val lIndexM = LunarCalendar.getMonthIndex(year, month, day)
        val lIndexD = LunarCalendar.toJulianDay(year, month, day)

        // 农历日期
        val lunarDate = LunarCalendar.solarToLunar(year, month, day)
        binding.solarDayText.text = day.toString()
        binding.lunarDateText.text = "农历${lunarDate.fullText()}"

        // For lunar year 2024 this gives 2020, which is reduced modulo the animal table; years
        // below 4 fall back to the first entry so the index is never negative.
        val yearBranch = lunarDate.year - 4
        val zodiacAnimal =
            if (lunarDate.year < 4)
                LunarTables.ZODIAC_ANIMALS[0]
            else
                LunarTables.ZODIAC_ANIMALS[yearBranch % LunarTables.ZODIAC_ANIMALS.size]
        val gzYearName = LunarTables.getStemBranch(lIndexY)
        val gzMonthName = LunarTables.getStemBranch(lIndexM)
        val gzDayName = LunarTables.getStemBranch(lIndexD)
        val weekName = CalendarUtils.getWeekdayName(dayOfWeek, 0)
        binding.ganZhiText.text =
            "${gzYearName}${zodiacAnimal}年 ${gzMonthName}月 ${gzDayName}日 $weekName"

        // 宜忌
        val dayYiJi = LunarTables.getDailySuitAvoid(lIndexM, lIndexD)
        binding.daySuitText.text = dayYiJi?.suitableText ?: "无"
        binding.dayAvoidText.text = dayYiJi?.avoidText ?: "无"

        // 基础信息
        val safeLIndexDay = if (lIndexD >= 0) lIndexD else 0
        val zodiacIndex =
            if (safeLIndexDay >= LunarTables.ZODIAC_ANIMALS.size)
                safeLIndexDay % LunarTables.ZODIAC_ANIMALS.size
            else
                safeLIndexDay

        // The clashing entry sits six places after the day's own entry, wrapped by the table size
        // only when it runs past the end.
        val clashIndex = safeLIndexDay + 6
        val clash =
            if (clashIndex >= LunarTables.ZODIAC_ANIMALS.size)
                clashIndex % LunarTables.ZODIAC_ANIMALS.size
            else
                safeLIndexDay + 6

        val clashGanzhi = LunarTables.STEMS[(safeLIndexDay + 4) % LunarTables.STEMS.size] +
                LunarTables.BRANCHES[(safeLIndexDay + 6) % LunarTables.BRANCHES.size]

        // 冲煞
        binding.clashText.text =
        "${LunarTables.ZODIAC_ANIMALS[zodiacIndex]}日冲${LunarTables.ZODIAC_ANIMALS[clash]}（${clashGanzhi}）" +
                " 煞${LunarTables.COMPASS_SEASONS[safeLIndexDay % LunarTables.COMPASS_SEASONS.size]}"
        // safeLIndexDay % 10 lies in 0..9, so halving it gives an index from 0 to 4.
        binding.wealthGodText.text = LunarTables.CARDINAL_DIRECTIONS[(safeLIndexDay % 10) / 2]
        binding.seasonDirectionText.text = LunarTables.SEASON_DIRECTIONS[safeLIndexDay % LunarTables.SEASON_DIRECTIONS.size]
        binding.joyGodText.text = LunarTables.DIRECTION_PAIRS[(safeLIndexDay) % LunarTables.DIRECTION_PAIRS.size]


        // 黄黑道日
        val monthVal = lIndexM.coerceAtLeast(0)
        val monthBranch = LunarTables.getBranch(monthVal)
        val dayBranch = LunarTables.getBranch(safeLIndexDay)

        // 黄道:获取黄道神索引
        val monthGroup = when (LunarTables.MONTH_BRANCH_PAIRS.indexOf(monthBranch)) {
            0, 1 -> LunarTables.YIN_SHEN_DAY_GOD_BRANCHES
            2, 3 -> LunarTables.MAO_YOU_DAY_GOD_BRANCHES
            4, 5 -> LunarTables.CHEN_XU_DAY_GOD_BRANCHES
            6, 7 -> LunarTables.SI_HAI_DAY_GOD_BRANCHES
            8, 9 -> LunarTables.WU_ZI_DAY_GOD_BRANCHES
            10, 11 -> LunarTables.WEI_CHOU_DAY_GOD_BRANCHES
            else -> null
        }
        // The day branch's position inside the chosen group indexes both the day-god name and its
        // road label.
        val daysIdx = monthGroup?.indexOf(dayBranch) ?: -1
        val yellowDay = if (daysIdx >= 0) LunarTables.DAY_GODS[daysIdx % LunarTables.DAY_GODS.size] else ""
        val yellowRoad = if (daysIdx >= 0) LunarTables.DAY_ROADS[daysIdx % LunarTables.DAY_ROADS.size] else ""

        val bodyIdx = LunarTables.BRANCHES.indexOf(dayBranch)
        val shenzhuBranchIdx = LunarTables.BRANCHES.indexOf(monthBranch)
        val standardBody = if (bodyIdx >= 0 && shenzhuBranchIdx >= 0) {
            // Since bodyIdx is at least 0 and the middle term is at most 11, bldIdx is at least
            // 11; for example bodyIdx 0 and month branch index 2 give 0 - 12 % 12 + 22 = 22, then
            // reduced by the officer table size.
            val bldIdx = bodyIdx - (shenzhuBranchIdx + 10) % 12 + 22
            LunarTables.DAY_OFFICERS[bldIdx % LunarTables.DAY_OFFICERS.size]
        } else ""

        binding.dayGodText.text = "$yellowDay（$yellowRoad）\n$standardBody" + "日"

        // 纳音
        val ln = safeLIndexDay % 10 / 2 + 1
        val ld = safeLIndexDay % 6 / 2 + 1
        val gi = safeLIndexDay % 60 / 2
        val naYin = LunarTables.NAYIN_ELEMENTS[gi]
        val label = LunarTables.FIVE_ELEMENTS[(ln + ld) % LunarTables.FIVE_ELEMENTS.size]
        binding.naYinText.text = "$naYin$label"

        // 每日占位及方位
        val vicinity = LunarTables.HOUSE_SPOTS[safeLIndexDay % LunarTables.HOUSE_SPOTS.size] +
                LunarTables.HOUSE_PARTS[safeLIndexDay % LunarTables.HOUSE_PARTS.size]
        // Four specific combined spot strings are replaced by fixed wording; any other combination
        // is shown unchanged.
        binding.houseSpotText.text = when (vicinity) {
            "占门栖" -> "门鸡栖"
            "占门门" -> "占大门"
            "房床床" -> "占房床"
            "碓磨碓" -> "占碓磨"
            else -> vicinity
        } + "\n" + when (if (lIndexD < 0) 0 else lIndexD % 60) {
            in 0..1 -> "外东南"
            in 2..6 -> "外正南"
            in 7..13 -> "外西南"
            in 14..15 -> "外正南"
            in 16..17 -> "外正西"
            in 18..23 -> "外西北"
            in 24..28 -> "外正北"
            in 29..33 -> "房内北"
            in 34..39 -> "房内南"
            in 40..44 -> "房内东"
            in 45..50 -> "外东北"
            in 51..55 -> "外正东"
            else -> "外东南"
        }

        // Both proverb lines come from the clamped day index, each reduced by its own table size.
        val stemProverb = LunarTables.STEM_PROVERBS[safeLIndexDay % LunarTables.STEM_PROVERBS.size]
        val branchProverb = LunarTables.BRANCH_PROVERBS[safeLIndexDay % LunarTables.BRANCH_PROVERBS.size]
        binding.proverbText.text = "$stemProverb\n$branchProverb"

        /* ============ 二十八星宿 ============ */
        val constDay = getLunarMansionDay(selectedDate)
        // The Julian day number is shifted by 11 before wrapping into the mansion table; a hyphen
        // in the name becomes a line break.
        val constIndex = (constDay + 11) % LunarTables.LUNAR_MANSIONS.size
        val mansionName = LunarTables.LUNAR_MANSIONS[constIndex]
        val constStr = mansionName.replace("-", "\n")
        binding.mansionText.text = constStr

        /* ============ 时辰吉凶 ============ */
        hourAdapter?.updateData(selectedDate)

        /* ============ 时辰宜忌 ============ */
        // 是否是今天
        if (CalendarUtils.isSameDay(selectedDate, Calendar.getInstance())) {
            // Only for today is the current hour used; any other date opens the hour section at
            // hour 0, which maps to the first hour period.
            updateHourSuit(selectedDate.get(Calendar.HOUR_OF_DAY))
        } else {
            updateHourSuit(0)
        }
    }

    /**
     * 获取公历日期对应的星宿索引
     */
    private fun getLunarMansionDay(cal: Calendar): Int {
        // The Julian day is computed with the date's local GMT offset, so the day boundary follows
        // the device time zone rather than UTC.
        val t = android.text.format.Time()
        t.set(cal.timeInMillis)
        val lJulianDay = android.text.format.Time.getJulianDay(cal.timeInMillis, t.gmtoff)
        return lJulianDay.toInt()
    }

    fun updateHourSuit(selectedHour: Int) {
        val binding = getBinding()
        // 时辰索引: 子时 runs from 23:00 to 00:59, so 23 gives 0 and 13 gives 7
        val hourIdx = (selectedHour + 1) / 2 % 12

        val y = selectedDate.get(Calendar.YEAR)
        val m = selectedDate.get(Calendar.MONTH)
        val d = selectedDate.get(Calendar.DAY_OF_MONTH)

        // 日干支索引
        val dayJulianIdx = LunarCalendar.toJulianDay(y, m, d)

        // 由日干推出子时的天干组
        val startHour = 5
        // Picks the starting stem group from the day index: re 0 maps to ix 4, otherwise ix is re
        // - 1; for example day index 10 gives re 1 and ix 0.
        val re = (dayJulianIdx + 1) % 5
        val ix = (if (re > 0) re else startHour) - 1

        // 时柱干支索引
        val fullHourIndex = ix * 12 + (hourIdx * 2 + 1) / 2

        val hourGanZhi = if (fullHourIndex < 0) {
            LunarTables.STEMS[0] + LunarTables.BRANCHES[0]
        } else {
            LunarTables.STEMS[fullHourIndex % LunarTables.STEMS.size] +
                    LunarTables.BRANCHES[fullHourIndex % LunarTables.BRANCHES.size]
        }
        // The time range label is looked up by the same hour period index used for the
        // stem-branch.
        binding.hourGanZhiText.text = "${hourGanZhi}时（" + (HourlyAdapter.HOUR_RANGES.getOrNull(hourIdx) ?: null) + "）"

        // 时辰神位
        val xi = "喜神" + LunarTables.DIRECTION_PAIRS[(if (fullHourIndex < 0) 0 else fullHourIndex) % LunarTables.DIRECTION_PAIRS.size] +
                " 财神" + LunarTables.CARDINAL_DIRECTIONS[(if (fullHourIndex < 0) 0 else fullHourIndex % 10) / 2] + " " +
                LunarTables.COMPASS_SEASONS.let { "煞" + it[(if (fullHourIndex < 0) 0 else fullHourIndex) % it.size] }
        binding.hourGodsText.text = xi

        // 时辰宜忌
        val jx = hourIdx % 12


        // The hour period and the day's position in the 60-day cycle together form the key for the
        // database lookup.
        val calIdx = dayJulianIdx  % 60
        var hourSuit: HourYiJi? = null
        val db = AppDatabase.getInstance()
        // The query runs directly on the calling thread; a missing row leaves both texts as 无.
        hourSuit = db.getHourYiJiDao().hourSuitAvoid(jx, calIdx)
        binding.hourSuitText.text = hourSuit?.suitableText ?: "无"
        binding.hourAvoidText.text = hourSuit?.avoidText ?: "无"

    }

}
