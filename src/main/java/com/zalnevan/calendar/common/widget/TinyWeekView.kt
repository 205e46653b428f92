/*
 * Renders one calendar week as seven columns, each showing a day number, a festival or lunar
 * caption, an optional colored tag and an optional work or rest icon. setWeek must run first: it
 * copies the dates, records which columns are today and selected, and refills the seven reused
 * DayCell objects, reading and filling the CalendarFestivals cache as it goes. onMeasure reports
 * weekViewHeight as the height and onSizeChanged stores the width. onDraw and getDateAt both split
 * the width inside gridStartX into seven equal columns, so drawing and hit testing agree. setWeek
 * does not itself request layout or a redraw.
 */
package com.zalnevan.calendar.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import app.almanac.data.LunarCalendar
import app.calendar.CalendarUtils
import app.calendar.festival.CalendarFestivals
import app.calendar.festival.DayInfo
import calendar.format.DateFormatter
import app.calendar.copyCalendar
import app.resource.ResourceUtils
import app.rx.DensityUtils
import calendar.font.Fonts
import com.zalnevan.calendar.R
import java.util.Calendar
import kotlin.math.abs

open class TinyWeekView : View {

    companion object {
        /**
         * Applies shared text settings to one paint. A null paint is skipped, and a null typeface
         * leaves the paint's current typeface in place.
         */
        private fun setupPaint(view: TinyWeekView, paint: Paint?, textSize: Float, color: Int,
                               fakeBold: Boolean = false, antiAlias: Boolean = true,
                               style: Paint.Style = Paint.Style.STROKE,
                               align: Paint.Align? = Paint.Align.CENTER, typeface: Typeface? = null) {
            paint?.apply {
                isFakeBoldText = fakeBold
                isAntiAlias = antiAlias
                setTextSize(textSize)
                setColor(color)
                this.style = style
                textAlign = align
                typeface?.let {
                    this.typeface = it
                }
            }
        }

        /**
         * Height used until setWeek supplies one.
         */
        val DEFAULT_HEIGHT = DensityUtils.dpToPx(64f).toInt()

        val PADDING_BOTTOM = DensityUtils.dpToPx(8f)
        val ICON_SIZE = DensityUtils.dpToPx(24f)
        val TEXT_SIZE = DensityUtils.dpToPx(12f)
        val TEXT_SIZE_SMALL = DensityUtils.dpToPx(9f)
        val TAG_HEIGHT = DensityUtils.dpToPx(12f)
        val BASE_OFFSET = DensityUtils.dpToPx(0f)
        val CORNER_RADIUS = DensityUtils.dpToPx(2f)
        val STROKE_WIDTH = DensityUtils.dpToPx(1f)
        val MIN_TAG_WIDTH = DensityUtils.dpToPx(36f)
    }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context): this(context, null)

    /**
     * This body runs after all property initializers, so the paints and colors it uses already
     * exist.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        setupPaint(this, dayPaint, ICON_SIZE, textColor, style = Paint.Style.FILL,
                typeface = Fonts.weekNumberFont)
        setupPaint(this, subTextPaint, TEXT_SIZE, subTextColor, style = Paint.Style.FILL)
        setupPaint(this, tagPaint, TEXT_SIZE_SMALL, tagColor, style = Paint.Style.FILL)

        setupPaint(this, labelPaint, TEXT_SIZE, subTextColor, style = Paint.Style.STROKE)
        setupPaint(this, iconPaint, TEXT_SIZE, subTextColor, style = Paint.Style.FILL)

        selectPaint.apply {
            strokeWidth = STROKE_WIDTH
            isAntiAlias = true
            style = Paint.Style.STROKE
            setColor(selectedColor)
        }

        // Horizontal inset applied on both sides; every column computation divides viewWidth minus
        // twice this value by 7.
        gridStartX = ResourceUtils.getDimension(R.dimen.calendar_day_spacing)
        var rect = Rect()
        // The width of "88" in the day font is measured once. setWeek uses half or a quarter of it
        // to push the icon just past the right edge of a centered one- or two-digit day number.
        dayPaint.getTextBounds("88", 0, 2, rect)
        halfDigitWidth = rect.width() / 2f
    }

    /**
     * Per-column drawing state, rewritten in place by setWeek for each week and read by onDraw.
     */
    private class DayCell {
        var inMonth: Boolean = false
        var weekend: Boolean = false
        var dayText: String = ""
        var subText: String? = null
        var subColor: Int = 0
        var iconType: Int = 0
        var iconOffset: Float = 0f

        // tagText inherit from sub text
        var tagText: String? = null
        var tagColor: Int = 0
        var tagBackgroundColor: Int = 0
    }

    /**
     * Both hold copies made in setWeek, so later changes to the caller's Calendar objects do not
     * affect this view.
     */
    var mWeekStartDay: Calendar? = null
    var mSelectedDay: Calendar? = null
    var holidayBitmap: Bitmap? = null
    var workBitmap: Bitmap? = null

    val weekStartDay: Calendar?
        get() = mWeekStartDay

    private var viewWidth: Int = 0
    var weekViewHeight = DEFAULT_HEIGHT
        private set

    private val dayCells: Array<DayCell> = Array(7) {index ->
        DayCell()
    }

    private val dayPaint = Paint()
    private val textColor: Int = Color.parseColor("#222222")
    private val textColorDim: Int = Color.parseColor("#33222222")
    private val accentColor: Int = Color.parseColor("#E64B3A")
    private val accentColorDim: Int = Color.parseColor("#33E64B3A")

    private val subTextPaint = Paint()
    private val subTextColor: Int = Color.parseColor("#666666")

    private val tagPaint = Paint()
    private val tagColor: Int = Color.parseColor("#6E6037")

    private val labelPaint = Paint()
    private val iconPaint = Paint()

    private val selectPaint = Paint()
    private val selectedColor: Int = Color.parseColor("#E64B3A")
    private val selectedBgColor: Int = Color.parseColor("#FBEDE9")

    /**
     * Columns of today and of the selected day, or -1 when the week contains neither; onDraw skips
     * the matching highlight when the value is -1.
     */
    private var todayIndex = -1
    private var selectedIndex = -1

    private val todayRect = RectF()
    private val selectedRect = RectF()
    private val iconRect = RectF()
    private val tagRect = RectF()

    private val textBounds = Rect()
    private var gridStartX = 0f
    private var halfDigitWidth: Float = 0f

    /**
     * Maps a touch x to the date of its column, or returns null when x falls in a side inset. For
     * viewWidth 720 and gridStartX 10, x 110 gives 100 * 7 / 700 = 1, the second day of the week.
     * Without a week start, it counts from the current time.
     */
    fun getDateAt(x: Float): Calendar? {
        if (x < gridStartX || x > viewWidth - gridStartX) {
            return null
        }

        // x at the right inset edge still belongs to the last cell.
        val col: Int = ((x - gridStartX) * 7 / (viewWidth - gridStartX - gridStartX)).toInt().coerceAtMost(6)
        val result = Calendar.getInstance()
        result.timeInMillis = mWeekStartDay?.timeInMillis?:result.timeInMillis
        result.add(Calendar.DAY_OF_MONTH, col)
        return result
    }

    /**
     * month is compared with Calendar.MONTH, so it must use the same zero-based numbering. Every
     * cell field that onDraw reads is reassigned here except tagColor and tagBackgroundColor,
     * which only matter while tagText is non-empty.
     */
    fun setWeek(weekStartDay: Calendar, selectedDay: Calendar?, weekViewHeight: Int, month: Int) {
        this.weekViewHeight = weekViewHeight
        this.mSelectedDay = if(selectedDay == null) null else copyCalendar(selectedDay)
        this.mWeekStartDay = copyCalendar(weekStartDay)
        this.todayIndex = -1
        this.selectedIndex = -1

        val iterator = copyCalendar(weekStartDay)
        val today = Calendar.getInstance()
        for(index in 0 until 7) {
            val tempCell = dayCells[index]
            tempCell.inMonth = iterator.get(Calendar.MONTH) == month
            tempCell.weekend = iterator.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                    || iterator.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY

            if(CalendarUtils.isSameDay(iterator, mSelectedDay)) {
                this.selectedIndex = index
            }

            if(CalendarUtils.isSameDay(iterator, today)) {
                this.todayIndex = index
            }

            val day = iterator.get(Calendar.DAY_OF_MONTH)
            tempCell.dayText = day.toString()

            tempCell.iconOffset = 0f
            // -1 means no icon; it is replaced only when the day has caption text.
            tempCell.iconType = -1

            val dateKey = CalendarUtils.toDateKey(iterator)
            var dayInfo = CalendarFestivals.cache.get(dateKey)
            // A cached entry without text counts as a miss, so the day is looked up again and the
            // result overwrites it below.
            if (dayInfo?.hasText() != true) {
                dayInfo = CalendarFestivals.getDayInfo(iterator)
                if (dayInfo == null || !dayInfo.hasText()) {
                    // 没有节日时显示农历
                    val iteratorCopy = copyCalendar(iterator)
                    val iteratorKey = CalendarUtils.toDateKey(iteratorCopy)
                    dayInfo = CalendarFestivals.cache.get(iteratorKey)
                    if (dayInfo == null) {
                        dayInfo = DayInfo()
                        val lunar = LunarCalendar.toLunar(iteratorCopy)
                        val lunarDay = lunar.day
                        // After the fifth lunar day, the plain lunar text is used directly. Days 1
                        // to 5 go through the loop below so the month name lands on the right day.
                        if (lunarDay > 5) {
                            dayInfo.text = lunar.displayText()
                            dayInfo.type = 0
                        } else {
                            // 从农历月初起逐日缓存，第一个农历日显示月份
                            iteratorCopy.add(Calendar.DATE, -lunarDay)
                            var count = 0
                            var monthShown = false
                            // Walks five days and caches each one. The first day with no festival
                            // and no cached entry gets the month name plus its day, or only the
                            // month text for day 1 of a leap month. Later days get the plain lunar
                            // text. A cached entry of type 0 marks the month as already shown, so
                            // the label is not repeated when an earlier render cached some of
                            // these days.
                            do {
                                count++
                                iteratorCopy.add(Calendar.DATE, 1)
                                val dayInfoKey = CalendarUtils.toDateKey(iteratorCopy)
                                var weekInfo = CalendarFestivals.cache.get(dayInfoKey)
                                if (weekInfo != null) {
                                    if (weekInfo.type == 0) {
                                        monthShown = true
                                    }
                                    // Whichever pass lands on the day being built supplies that
                                    // day's info, whether it came from the cache, a festival or
                                    // lunar text.
                                    if (dayInfoKey == iteratorKey) {
                                        dayInfo = weekInfo
                                    }
                                } else {
                                    weekInfo = CalendarFestivals.getDayInfo(iteratorCopy)
                                    if (weekInfo == null) {
                                        val dayLunar = LunarCalendar.toLunar(iteratorCopy)
                                        val chineseInfo = DayInfo()
                                        chineseInfo.type = 0
                                        if (monthShown) {
                                            chineseInfo.text = dayLunar.displayText()
                                        } else {
                                            chineseInfo.text = if (dayLunar.leap && dayLunar.day == 1) {
                                                dayLunar.monthText()
                                            } else {
                                                dayLunar.monthName() + dayLunar.dayText()
                                            }
                                            monthShown = true
                                        }
                                        CalendarFestivals.cacheInfo(dayInfoKey, chineseInfo)
                                        if (dayInfoKey == iteratorKey) {
                                            dayInfo = chineseInfo
                                        }
                                    } else {
                                        // Festival days are cached too but do not set monthShown,
                                        // so the month label moves to the next non-festival day.
                                        CalendarFestivals.cacheInfo(dayInfoKey, weekInfo)
                                        if (dayInfoKey == iteratorKey) {
                                            dayInfo = weekInfo
                                        }
                                    }
                                }
                            } while (count < 5)
                        }
                    }
                }
                // A null dayInfo is not cached.
                CalendarFestivals.cacheInfo(dateKey, dayInfo)
            }

            // Only days with caption text get an icon type and offset. For day 7, the icon starts
            // half of halfDigitWidth right of the column center; for day 17, a full
            // halfDigitWidth.
            if (dayInfo != null && dayInfo.hasText()) {
                tempCell.subText = dayInfo.text
                tempCell.subColor = dayInfo.textColor
                tempCell.tagText = dayInfo.subText
                tempCell.tagColor = dayInfo.subTextColor
                tempCell.tagBackgroundColor = dayInfo.backgroundColor
                tempCell.iconType = DateFormatter.getWorkAndRestStatus(iterator)?:-1
                tempCell.iconOffset = if (day < 10) { halfDigitWidth / 2 + BASE_OFFSET } else { halfDigitWidth + BASE_OFFSET }
            } else {
                // tagText is cleared too, so a reused cell keeps no tag from an earlier week.
                tempCell.subText = ""
                tempCell.subColor = 0
                tempCell.tagText = null
            }

            iterator.add(Calendar.DATE, 1)
        }
    }

    /**
     * Width comes straight from the spec size whatever its mode. The height is always
     * weekViewHeight, so it changes only through setWeek followed by a new layout pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, weekViewHeight)
    }

    /**
     * Stored width used by getDateAt and onDraw; it stays 0 until the first layout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewWidth = w
    }

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return

        // Today is drawn as a filled rounded box: solid accent when it is also selected, pale
        // background otherwise, faded to alpha 0x33 when it lies outside the month.
        if (todayIndex != -1) {
            // Inset by half the stroke width so the box stays inside its column. It ends halfway
            // down the tag band, so a tag overlaps its lower edge.
            todayRect.top = STROKE_WIDTH / 2f
            todayRect.bottom = weekViewHeight - PADDING_BOTTOM - TAG_HEIGHT / 2f - STROKE_WIDTH / 2f
            val colWidth = (viewWidth - 2 * gridStartX) / 7
            val centerCol = gridStartX + (todayIndex + 0.5f) * colWidth
            todayRect.left = centerCol - colWidth / 2f + STROKE_WIDTH / 2f
            todayRect.right = centerCol + colWidth / 2f - STROKE_WIDTH / 2f
            var cornerRadius = DensityUtils.dpToPx(10f)

            selectPaint.style = Paint.Style.FILL
            if (todayIndex == selectedIndex) {
                selectPaint.color = selectedColor
            } else {
                selectPaint.color = selectedBgColor
            }
            selectPaint.alpha = if(dayCells[todayIndex].inMonth) 0xff else 0x33
            canvas.drawRoundRect(todayRect, cornerRadius, cornerRadius, selectPaint)
        }

        // The selected day gets only an outline, and only when it is not today, because a selected
        // today already shows the solid fill.
        if (selectedIndex != -1 && selectedIndex != todayIndex) {
            selectedRect.top = STROKE_WIDTH / 2f
            selectedRect.bottom = weekViewHeight - PADDING_BOTTOM - TAG_HEIGHT / 2f - STROKE_WIDTH / 2f
            val colWidth = (viewWidth - 2 * gridStartX) / 7
            val centerCol = gridStartX + (selectedIndex + 0.5f) * colWidth
            selectedRect.left = centerCol - colWidth / 2f + STROKE_WIDTH / 2f
            selectedRect.right = centerCol + colWidth / 2f - STROKE_WIDTH / 2f
            val cornerRadius = DensityUtils.dpToPx(10f)

            selectPaint.style = Paint.Style.STROKE
            selectPaint.color = selectedColor
            selectPaint.alpha = 0xff
            canvas.drawRoundRect(selectedRect, cornerRadius, cornerRadius, selectPaint)
        }

        // Layout works upward from the bottom: PADDING_BOTTOM, then the tag band of TAG_HEIGHT,
        // then the caption line. The day number's baseline sits one caption height plus the day
        // font's descent above the tag band, then moves 2 dp down.
        val subLabelHeight = abs(subTextPaint.ascent() - subTextPaint.descent())
        val topBaseline: Float = (weekViewHeight - PADDING_BOTTOM - TAG_HEIGHT - subLabelHeight - abs(dayPaint.descent()))
        val dayBaseline = topBaseline + DensityUtils.dpToPx(2f)
        val subBaseline: Float = (weekViewHeight - PADDING_BOTTOM - TAG_HEIGHT - abs(subTextPaint.descent()) - DensityUtils.dpToPx(1f))
        // The tag text baseline sits one tag-font ascent plus 0.5 dp below the top of the tag
        // band.
        val tagTextBaseline: Float = (weekViewHeight - PADDING_BOTTOM - TAG_HEIGHT + abs(tagPaint.ascent()) + DensityUtils.dpToPx(0.5f))

        var centerCol: Float
        var centerColor: Int
        var centerAlpha: Int
        val iconTop = dayBaseline - ICON_SIZE
        for(index in 0 until 7) {
            val tempCell = dayCells[index]
            // Text is white when today is selected because it sits on the solid accent fill; days
            // outside the month use the dimmed colors.
            if (index == todayIndex && index == selectedIndex) {
                centerColor = 0xffffffff.toInt()
            } else if (tempCell.inMonth) {
                centerColor = if (tempCell.weekend) accentColor else textColor
            } else {
                centerColor = if (tempCell.weekend) accentColorDim else textColorDim
            }

            dayPaint.color = centerColor
            // Center of a column at (2 * index + 1) / 14 of the inner width. With inner width 700
            // and gridStartX 10, index 0 centers at 60 and index 6 at 660.
            centerCol = (viewWidth - 2 * gridStartX) * (index * 2 + 1) / 14 + gridStartX
            canvas.drawText(tempCell.dayText, centerCol, dayBaseline, dayPaint)

            if (!tempCell.subText.isNullOrEmpty()) {
                val subColor: Int
                if (index == todayIndex && index == selectedIndex) {
                    subColor = 0xffffffff.toInt()
                } else {
                    subColor = tempCell.subColor
                }
                subTextPaint.color = subColor
                subTextPaint.alpha = if(tempCell.inMonth) 0xff else 0x33
                canvas.drawText(tempCell.subText!!, centerCol, subBaseline, subTextPaint)
            }

            if (!tempCell.tagText.isNullOrEmpty()) {
                // The tag background uses tagBackgroundColor and the tag text uses tagColor. These
                // values are filled from backgroundColor and subTextColor in setWeek.
                tagPaint.color = tempCell.tagBackgroundColor
                tagPaint.alpha = if(tempCell.inMonth) 0xff else 0x33
                tagPaint.getTextBounds(tempCell.tagText!!, 0, tempCell.tagText!!.length, textBounds)
                // Text width plus 6 dp of padding, never narrower than MIN_TAG_WIDTH, centered on
                // the column.
                var tagWidth = textBounds.width() + DensityUtils.dpToPx(6f)
                if (tagWidth < MIN_TAG_WIDTH) {
                    tagWidth = MIN_TAG_WIDTH
                }

                tagRect.left = centerCol - tagWidth / 2
                tagRect.right = centerCol + tagWidth / 2
                tagRect.top =  weekViewHeight - PADDING_BOTTOM - TAG_HEIGHT
                tagRect.bottom = tagRect.top + TAG_HEIGHT
                canvas.drawRoundRect(tagRect, CORNER_RADIUS, CORNER_RADIUS, tagPaint)
                tagPaint.color = tempCell.tagColor
                tagPaint.alpha = if(tempCell.inMonth) 0xff else 0x33
                canvas.drawText(tempCell.tagText!!, centerCol, tagTextBaseline, tagPaint)
            }

            // The icon starts iconOffset right of the column center, with its bottom on the day
            // baseline; it takes the bitmap's own size, not ICON_SIZE.
            iconRect.left = centerCol + tempCell.iconOffset
            iconRect.top = iconTop
            // iconPaint's alpha fades the bitmaps of days outside the month.
            iconPaint.alpha = if(tempCell.inMonth) 0xff else 0x33
            // Icon type 1 uses holidayBitmap (rest day) and type 0 uses workBitmap (work day).
            if (tempCell.iconType == 1 && holidayBitmap != null) {
                iconRect.right = iconRect.left + holidayBitmap!!.width
                iconRect.bottom = iconRect.top + holidayBitmap!!.height
                canvas.drawBitmap(holidayBitmap!!, null, iconRect, iconPaint)
            } else if (tempCell.iconType == 0 && workBitmap != null) {
                iconRect.right = iconRect.left + workBitmap!!.width
                iconRect.bottom = iconRect.top + workBitmap!!.height
                canvas.drawBitmap(workBitmap!!, null, iconRect, iconPaint)
            }
        }
    }
}
