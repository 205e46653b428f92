/*
 * Draws a horizontally scrollable chart of daily scores as a smoothed line over a four-line dashed
 * grid, with day labels under each column, value labels on the left, and number badges on today's,
 * the lowest and the highest point. setTrendData turns the scores into TrendPoint entries and
 * caches the scale, the row labels, the point coordinates and the curve path. onDraw only renders
 * those cached results, so only the grid shows until data is set. onInterceptTouchEvent records
 * each press and stops running scrollers, and onTouchEvent then either hands vertical gestures
 * back to the parent or drags horizontally. On release a fling starts, and computeScroll applies
 * it step by step through scrollBy; every scroll is clamped by scrollTo to the width from
 * getContentWidth.
 */
package com.zalnevan.calendar.home.fortune.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import app.calendar.CalendarUtils
import app.ui.fragment.fortune.data.FortuneResponse
import app.resource.ResourceUtils
import app.rx.DensityUtils
import com.zalnevan.calendar.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

class FortuneTrendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * One chart column: its score, the text under the column, and isExtreme, which setTrendData
     * sets for today, the minimum and the maximum so that onDraw gives them a badge.
     */
    class TrendPoint(var value: Int = 0, var label: String? = null, var isExtreme: Boolean = false)

    /**
     * Number of dashed grid lines and of row labels; the plot spans gridLineCount - 1 row
     * spacings, 3 × 40dp = 120dp below gridTop.
     */
    private val gridLineCount = 4
    /**
     * Pixels per dp, used to scale stroke widths, dash lengths, glow radii and circle radii.
     */
    private val density = DensityUtils.dpToPx(1f)
    private var gridTop = DensityUtils.dpToPx(30f) // 网格顶部预留距离
    private var columnWidth = DensityUtils.dpToPx(45f) // 列宽
    private var rowSpacing = DensityUtils.dpToPx(40f) // 网格间隔
    /**
     * Fixed height that onMeasure reports whatever the height spec asks.
     */
    private var viewHeight = DensityUtils.dpToPx(195f)
    private val labelTextSize = DensityUtils.spToPx(14f)
    private val labelColor = Color.parseColor("#666666")

    private val horizontalPadding = DensityUtils.dpToPx(15f)
    /**
     * Added to horizontalPadding to give the x where the first column starts; the row labels are
     * centred inside this band.
     */
    private val trailingPadding = DensityUtils.dpToPx(28f)

    private val badgeWidth = DensityUtils.dpToPx(36f)
    private val badgeHeight = DensityUtils.dpToPx(25f)
    private val valueTextSize = DensityUtils.spToPx(11f)
    // 坐标轴中间标线
    private var pivotValue = 0
    /**
     * Smallest score span the vertical axis covers; setTrendData widens narrower data downward to
     * reach it.
     */
    private val minValueRange = 25

    // 滑动控制
    private var touchSlop = 0
    private var minFlingVelocity = 0
    private var maxFlingVelocity = 0
    /**
     * 0 idle, 1 horizontal drag under way, 2 fling running; the code only compares and sets it.
     */
    private var scrollState = 0
    private var velocityTracker: VelocityTracker? = null
    private var lastX = 0f
    private var downX = 0f
    private var downY = 0f
    private var downTime = 0L
    /**
     * Scroller x applied at the previous computeScroll step; 0 means the fling has not stepped
     * yet, so the next step starts from scroller.startX.
     */
    private var lastFlingX = 0
    private var isVerticalDrag = false // 垂直拖拽标志，为true时不拦截事件

    /**
     * Vertical pixels per score unit, set by setTrendData.
     */
    private var pixelsPerValue = 0f
    /**
     * One [x, y] pair per entry in content coordinates; null until setTrendData first runs with
     * data.
     */
    private var points: Array<FloatArray>? = null

    // 画笔
    private val pointPaint = Paint().apply {
        isFakeBoldText = false
        isAntiAlias = true
        // onDraw changes this colour and shadow for every point, because the same paint draws the
        // red outer circle and the white inner dot.
        color = Color.parseColor("#EF8378")
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
    }
    private val linePaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#EF8378")
        style = Paint.Style.STROKE
        strokeWidth = 2f * density
        setShadowLayer(density, 0f, 0f, Color.parseColor("#99E64B3A"))
    }
    private val gridPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#999999")
        style = Paint.Style.STROKE
        strokeWidth = density / 2f
        // Dashes 4dp long with 4dp gaps.
        pathEffect = DashPathEffect(floatArrayOf(density * 4f, density * 4f), 0f)
    }
    private val dividerPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#999999")
        style = Paint.Style.STROKE
        strokeWidth = density / 2f
    }
    private val labelPaint = Paint().apply {
        isFakeBoldText = false
        isAntiAlias = true
        color = labelColor
        textSize = labelTextSize
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
    }
    private val valuePaint = Paint().apply {
        isFakeBoldText = false
        isAntiAlias = true
        color = Color.WHITE
        textSize = valueTextSize
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
    }

    private val gridPath = Path()
    /**
     * Built once in setTrendData and only drawn in onDraw; gridPath is instead reset and reused
     * for each grid line.
     */
    private val curvePath = Path()

    private var labelBaseline = 0f
    private var verticalLabelBaseline = 0f
    private val badgeOffset = DensityUtils.dpToPx(8f)
    private val entries = ArrayList<TrendPoint>()
    private val verticalLabels = ArrayList<String>()
    private var badgeRect = RectF()
    /**
     * Day of month followed by 日, used for dates that are neither today, tomorrow nor the day
     * after.
     */
    private val dayFormat = SimpleDateFormat("d日", Locale.getDefault())

    /**
     * Null when the bitmap cannot be loaded; the badge background is then skipped, but its number
     * is still drawn.
     */
    private var normalBadgePatch: NinePatch? = null
    private var highlightBadgePatch: NinePatch? = null

    /**
     * computeScroll runs flingScroller first and adjustScroller only when no fling is running; a
     * new press stops both.
     */
    lateinit var flingScroller: Scroller
    lateinit var adjustScroller: Scroller

    init {
        // ViewGroup skips onDraw by default, so drawing must be turned on for the chart to appear.
        setWillNotDraw(false)
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop
        minFlingVelocity = vc.scaledMinimumFlingVelocity
        // Only a quarter of the system maximum is allowed, which shortens fast flings.
        maxFlingVelocity = vc.scaledMaximumFlingVelocity / 4
        flingScroller = Scroller(context)
        adjustScroller = Scroller(context)
        fun loadPatch(resId: Int): NinePatch? {
            val bitmap = ResourceUtils.getBitmap(resId) ?: return null
            return NinePatch(bitmap, bitmap.ninePatchChunk, null)
        }
        normalBadgePatch = loadPatch(R.drawable.drawable_fortune_trend_tip_bg)
        highlightBadgePatch = loadPatch(R.drawable.drawable_fortune_trend_tip_bg_h)
        // With the defaults, the bottom grid line lies at 30 + 40 × 3 = 150dp.
        val gridBottom = gridTop + rowSpacing * (gridLineCount - 1)
        // ascent is negative, so subtracting it places the top of the column text 8dp below the
        // bottom grid line.
        labelBaseline = gridBottom + DensityUtils.dpToPx(8f) - labelPaint.ascent()

        val verticalLabelHeight = labelPaint.descent() - labelPaint.ascent()
        // Centres the first row label on the top grid line; onDraw adds rowSpacing for each later
        // row, so every label sits on its own line.
        verticalLabelBaseline = gridTop - verticalLabelHeight / 2f - labelPaint.ascent()
    }

    /**
     * Total scrollable width, e.g. 7 entries give 15 × 2 + 28 + 45 × 7 = 373dp; with no entries it
     * is 0, so scrollTo keeps the offset at 0.
     */
    private fun getContentWidth(): Float {
        if (entries.isEmpty()) return 0f
        return horizontalPadding * 2 + trailingPadding + columnWidth * entries.size
    }

    private fun setScrollState(state: Int) {
        if (scrollState == state) return
        scrollState = state
    }

    /**
     * Moves the view by the negated change in scroller x since the last frame. With a positive
     * fling velocity currX grows, scrollX shrinks, and the content moves right with the finger.
     */
    override fun computeScroll() {
        val scroller = if (!flingScroller.isFinished) {
            flingScroller
        } else if (!adjustScroller.isFinished) {
            adjustScroller
        } else {
            return
        }
        scroller.computeScrollOffset()
        val curX = scroller.currX

        // ACTION_UP resets lastFlingX to 0, so the first step starts from startX; for a fling
        // started at Int.MAX_VALUE this makes the first delta small instead of a huge jump.
        if (lastFlingX == 0) lastFlingX = scroller.startX

        // View.scrollBy goes through the overridden scrollTo, so each fling step is clamped to the
        // content edges.
        scrollBy(-curX + lastFlingX, 0)
        lastFlingX = curX

        // A finished fling returns the state to idle; an unfinished scroller invalidates to get
        // another computeScroll on the next frame.
        if (scroller.isFinished) {
            if (scroller === flingScroller) {
                setScrollState(0)
            }
        } else {
            invalidate()
        }
    }

    /**
     * Draws labels, grid, curve, then the points and their badges, so badges lie on top. Every
     * coordinate is in content space, and the scroll offset shifts all of it, the row labels
     * included.
     */
    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return

        // X轴标签
        val visibleLeft = horizontalPadding + trailingPadding
        // Each label is centred on its column, e.g. index 0 at 15 + 28 + 22.5 = 65.5dp.
        entries.indices.forEach { i ->
            val x = visibleLeft + i * columnWidth + columnWidth / 2
            val label = entries[i].label
            if (!label.isNullOrEmpty()) {
                canvas.drawText(label, x, labelBaseline, labelPaint)
            }
        }

        // Y轴标签
        val yAxisCenter = horizontalPadding + trailingPadding / 2f
        verticalLabels.indices.forEach { i ->
            val yPos = i * rowSpacing + verticalLabelBaseline
            val label = verticalLabels[i]
            if (label.isNotEmpty()) {
                canvas.drawText(
                    label,
                    yAxisCenter,
                    yPos,
                    labelPaint
                )
            }
        }

        // 横向网格虚线
        var y = gridTop
        // The grid lines span only the columns; with no entries both ends meet and the lines have
        // no length.
        val visibleRight = visibleLeft + columnWidth * entries.size
        repeat(gridLineCount) {
            gridPath.reset()
            gridPath.moveTo(visibleLeft, y)
            gridPath.lineTo(visibleRight, y)
            canvas.drawPath(gridPath, gridPaint)
            y += rowSpacing
        }

        // 趋势曲线
        canvas.drawPath(curvePath, linePaint)
        // Each point gets a 4dp red circle with a glow, then a 2dp white dot on top, which gives a
        // ring.
        points?.let { pts ->
            pts.indices.forEach { i ->
                pointPaint.color = Color.parseColor("#EF8378")
                pointPaint.setShadowLayer(5f * density, 0f, 0f, Color.parseColor("#E64B3A"))
                canvas.drawCircle(pts[i][0], pts[i][1], 4f * density, pointPaint)
                pointPaint.color = Color.WHITE
                canvas.drawCircle(pts[i][0], pts[i][1], 2f * density, pointPaint)

                val entry = entries.getOrNull(i)

                if (entry?.isExtreme == true) {
                    // 最大值/最小值/今天的数值气泡
                    val value = entry.value
                    val centerX = pts[i][0]
                    // pivotValue lies one row below the maximum, e.g. max 80 with a range of 30
                    // gives 80 - 30 / 3 = 70. A score of 75 sits high, so its badge goes 16dp
                    // below the point; a score of 60 gets its badge 16dp above.
                    val centerY = if (value > pivotValue) {
                        pts[i][1] + badgeOffset * 2 // 大于向下延伸
                    } else {
                        pts[i][1] - badgeOffset * 2 // 小于向上延伸
                    }

                    badgeRect.apply {
                        left = centerX - badgeWidth / 2f
                        right = centerX + badgeWidth / 2f
                        top = centerY - badgeHeight / 2f
                        bottom = centerY + badgeHeight / 2f
                    }

                    // Badges below their point use the highlight patch and badges above use the
                    // normal patch.
                    if (value > pivotValue) {
                        highlightBadgePatch?.draw(canvas, badgeRect)
                    } else {
                        normalBadgePatch?.draw(canvas, badgeRect)
                    }

                    // 数值文本
                    val textBaseLine =
                        centerY - (valuePaint.descent() - valuePaint.ascent()) / 2f - valuePaint.ascent()
                    // 弹窗倒三角形下/上延伸
                    val textY = if (value > pivotValue) {
                        // The text is nudged 2dp away from the point: down for badges below it, up
                        // for badges above it.
                        textBaseLine + DensityUtils.dpToPx(2f)
                    } else {
                        textBaseLine - DensityUtils.dpToPx(2f)
                    }
                    canvas.drawText(value.toString(), pts[i][0], textY, valuePaint)
                }
            }
        }
    }

    /**
     * Claims every ACTION_DOWN, so the whole gesture reaches onTouchEvent, and keeps the parent
     * from intercepting until a vertical drag is detected. A press also stops a running fling or
     * adjustment; the state is reset only when a fling was running.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            isVerticalDrag = false
            downX = event.x; lastX = downX; downY = event.y; downTime = event.eventTime
            parent.requestDisallowInterceptTouchEvent(true)
            if (!flingScroller.isFinished) {
                flingScroller.forceFinished(true)
                adjustScroller.forceFinished(true)
                setScrollState(0)
            } else if (!adjustScroller.isFinished) {
                flingScroller.forceFinished(true)
                adjustScroller.forceFinished(true)
            }
            return true

        }
        return false
    }

    /**
     * Takes the width from the spec in any measure mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, viewHeight.toInt())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        // 已判定为垂直拖拽，不再消费事件
        if (isVerticalDrag) return super.onTouchEvent(event)

        // Obtained lazily on the first event after a release or cancel and recycled at ACTION_UP
        // or ACTION_CANCEL.
        velocityTracker ?: run { velocityTracker = VelocityTracker.obtain() }
        velocityTracker?.addMovement(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                val y = event.y
                // Until a drag starts, the direction comes from the total movement since the
                // press. With a slop of 8px, dx 5 and dy 12 is vertical, dx 12 and dy 12 is also
                // vertical, and dx 13 and dy 12 starts a drag.
                if (scrollState != 1) {
                    val xDiff = kotlin.math.abs(x - downX).toInt()
                    val yDiff = kotlin.math.abs(y - downY).toInt()
                    when {
                        yDiff > touchSlop && yDiff >= xDiff -> {
                            parent.requestDisallowInterceptTouchEvent(false)
                            isVerticalDrag = true
                            return super.onTouchEvent(event)
                        }

                        xDiff > touchSlop -> setScrollState(1)
                    }
                } else {
                    // The content follows the finger by the movement since the last event; the Int
                    // cast drops fractions of a pixel on each event.
                    val deltaX = (x - lastX).toInt()
                    scrollBy(-deltaX, 0)
                    invalidate()
                }
                // Updated on every move, including those before the drag starts, so dragging
                // continues from the latest position and does not jump back to the press.
                lastX = x
            }

            MotionEvent.ACTION_UP -> {
                // Velocity in pixels per second, capped at maxFlingVelocity.
                velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                val xVelocity = velocityTracker?.xVelocity?.toInt() ?: 0
                // Rightward flings start at 0 and leftward flings at Int.MAX_VALUE, so the
                // scroller has room to move either way; computeScroll uses only differences, and
                // scrollTo clamps the result.
                if (abs(xVelocity) > minFlingVelocity) {
                    lastFlingX = 0
                    if (xVelocity > 0) flingScroller.fling(
                        0,
                        0,
                        xVelocity,
                        0,
                        0,
                        Int.MAX_VALUE,
                        0,
                        0
                    )
                    else flingScroller.fling(
                        Int.MAX_VALUE,
                        0,
                        xVelocity,
                        0,
                        0,
                        Int.MAX_VALUE,
                        0,
                        0
                    )
                    // The invalidate triggers the first computeScroll step of the fling.
                    invalidate()
                    setScrollState(2)
                } else {
                    // A release below fling speed ends in the idle state without further movement.
                    val upX = event.x
                    val xDiff = abs(upX.toInt() - downX).toInt()
                    val deltaT = event.eventTime - downTime
                    if (xDiff > touchSlop || deltaT >= ViewConfiguration.getTapTimeout()) {
                        setScrollState(0)
                    } else {
                        setScrollState(0)
                    }
                }
                // The tracker is released on ACTION_UP or ACTION_CANCEL. A fresh one is obtained
                // lazily on the next event.
                velocityTracker?.recycle()
                velocityTracker = null
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture returns to idle and releases the tracker without a fling.
                setScrollState(0)
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
        return true
    }

    /**
     * No child is positioned; the chart is drawn entirely in onDraw.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    /**
     * Clamps the offset to 0..content - width, e.g. content 1119px in a 1080px view gives a
     * maximum of 39, so 100 becomes 39 and -5 becomes 0.
     */
    override fun scrollTo(x: Int, y: Int) {
        val containerWidth: Int = width // 容器宽度
        val contentWidth: Int = getContentWidth().toInt() // 内容总宽度
        val maxScrollX = contentWidth - containerWidth

        // 边界检查
        val finalX = when {
            maxScrollX < 0 -> 0 // 内容比容器小，不滚动
            x < 0 -> 0 // 左边界
            x > maxScrollX -> maxScrollX // 右边界
            else -> x
        }

        super.scrollTo(finalX, y)
    }

    /**
     * A null or empty list is ignored and the previous chart stays. Otherwise the method rebuilds
     * entries, scale, row labels, coordinates and curve, and keeps the current scroll offset.
     */
    fun setTrendData(list: List<FortuneResponse.DailyScore>?) {
        if (list.isNullOrEmpty()) return

        entries.clear()

        var minValue = Int.MAX_VALUE
        var maxValue = Int.MIN_VALUE
        var minIndex = -1
        var maxIndex = -1

        // Captured once, so every entry is compared with the same day.
        val today = Calendar.getInstance()

        list.forEachIndexed { index, score ->
            val point = TrendPoint()
            val target = score.date
            val todayStart = CalendarUtils.startOfDay(today.timeInMillis)
            val targetStart = CalendarUtils.startOfDay(target.timeInMillis)
            // The difference between the two day starts is divided by 86,400,000 ms and rounded, so
            // a 23- or 25-hour day across a daylight-saving change still counts as one. For example,
            // tomorrow gives 1 and yesterday gives -1, which falls through to the day-of-month format.
            val diffDays = Math.round((targetStart.timeInMillis - todayStart.timeInMillis) / (24 * 3600 * 1000.0))

            // Today always gets a badge, even when it is neither the lowest nor the highest score.
            if (diffDays == 0L) {
                point.isExtreme = true
                point.label = "今天"
            } else {
                point.label = when (diffDays) {
                    1L -> "明天"
                    2L -> "后天"
                    else -> dayFormat.format(score.date.time)
                }
            }
            point.value = score.score
            entries.add(point)

            // The strict comparisons mark only the first of tied scores, e.g. 50, 40, 40 marks
            // index 1 as the minimum.
            if (score.score < minValue) {
                minValue = score.score; minIndex = index
            }
            if (score.score > maxValue) {
                maxValue = score.score; maxIndex = index
            }
        }

        if (minIndex != -1) {
            entries[minIndex].isExtreme = true
        }
        if (maxIndex != -1) {
            entries[maxIndex].isExtreme = true
        }
        // Worked case: max 80, min 70 gives range 10 < 25, so min becomes 55 and the range 25.
        // That gives 120dp / 25 = 4.8dp per unit, and pivot = 80 - 25 / 3 = 72 by integer
        // division.
        val currentRange = maxValue - minValue

        // 确保图表在最小显示高度
        if (currentRange < minValueRange) {
            // 不够 使用最小显示高度，向下扩展
            val minValueAdjusted = maxValue - minValueRange
            // The widened minimum never drops below 0, e.g. a max of 20 gives min 0 and range 20.
            val finalMinValue = if (minValueAdjusted < 0) 0 else minValueAdjusted
            minValue = finalMinValue
            val finalRange = maxValue - finalMinValue

            pixelsPerValue = rowSpacing * (gridLineCount - 1) / finalRange
            // 更新标签计算
            pivotValue = maxValue - finalRange / (gridLineCount - 1)
        } else {
            // 足够大，使用实际的 最大值-最小值范围
            pixelsPerValue = rowSpacing * (gridLineCount - 1) / currentRange
            pivotValue = maxValue - currentRange / (gridLineCount - 1)
        }

        verticalLabels.clear()
        val valueRange = maxValue - minValue
        // Fractional step, rounded per row. A range of 25 gives labels 80, 72, 63, 55.
        val step = valueRange / (gridLineCount - 1f)
        repeat(gridLineCount) { i ->
            val value = maxValue - Math.round(i * step)
            verticalLabels.add(value.toString())
        }

        val visibleLeft = horizontalPadding + trailingPadding

        // 计算点坐标
        points = Array(entries.size) { FloatArray(2) }
        // The maximum lands on the top grid line and the widened minimum on the bottom one, e.g.
        // 70 at 4.8dp per unit lies at 30 + 10 × 4.8 = 78dp.
        entries.indices.forEach { i ->
            val value = if (i in entries.indices) entries[i].value else 0
            points!![i][0] = visibleLeft + i * columnWidth + columnWidth / 2
            points!![i][1] = gridTop + (maxValue - value) * pixelsPerValue
        }

        // 计算贝塞尔曲线控制点 (三次贝塞尔)
        val count = entries.size
        // midPoints holds the midpoints of neighbouring points. handles holds two handles per
        // interior point, at indices 2i and 2i+1, mirrored around that point along the direction
        // between adjacent midpoints.
        val midPoints = Array(count) { FloatArray(2) }
        val handles = Array(2 * count) { FloatArray(2) }

        if (count > 1) {
            // 中点
            for (i in 0 until count - 1) {
                midPoints[i][0] = (points!![i][0] + points!![i + 1][0]) / 2
                midPoints[i][1] = (points!![i][1] + points!![i + 1][1]) / 2
            }
            // 两个点时没有内插点，首段以中点为控制点（直线）
            if (count == 2) handles[0] = midPoints[0]
            // 贝塞尔曲线内插点
            for (i in 0 until count - 2) {
                // Example: point x values 65.5, 110.5 and 155.5 give midpoints 88 and 133. The
                // middle point then gets handles at 110.5 - 22.5 = 88 and 110.5 + 22.5 = 133, so
                // the curve passes through it smoothly.
                handles[2 * i][0] = points!![i + 1][0] - (midPoints[i + 1][0] - midPoints[i][0]) * 0.5f
                handles[2 * i][1] = points!![i + 1][1] - (midPoints[i + 1][1] - midPoints[i][1]) * 0.5f
                handles[2 * i + 1][0] =
                    points!![i + 1][0] + (midPoints[i + 1][0] - midPoints[i][0]) * (1 - 0.5f)
                handles[2 * i + 1][1] =
                    points!![i + 1][1] + (midPoints[i + 1][1] - midPoints[i][1]) * (1 - 0.5f)
            }
        }

        // 生成曲线路径
        curvePath.reset()
        // entries cannot be empty here because of the early return, so a first point exists.
        val startPoint = points!![0]
        curvePath.moveTo(startPoint[0], startPoint[1])
        // The first segment is a quadratic through handles[0], middle segments are cubics from
        // handle 2i - 1 to 2i, and the last segment is a quadratic through the last interior
        // point's second handle. With three points this gives two quadratics through handles 0 and
        // 1; with two points, a straight line through the midpoint.
        for (i in 0 until count - 1) {
            if (count > 1) {
                val nextPoint = points!![i + 1]
                if (i == 0) {
                    curvePath.quadTo(
                        handles[i][0], handles[i][1], nextPoint[0], nextPoint[1]
                    )
                } else if (i < count - 2) {
                    curvePath.cubicTo(
                        handles[2 * i - 1][0], handles[2 * i - 1][1],
                        handles[2 * i][0], handles[2 * i][1],
                        nextPoint[0], nextPoint[1]
                    )
                } else if (i == count - 2) {
                    curvePath.moveTo(points!![i][0], points!![i][1])
                    curvePath.quadTo(
                        handles[2 * (count - 2) - 1][0], handles[2 * (count - 2) - 1][1],
                        nextPoint[0], nextPoint[1]
                    )
                }
            }
        }

        // postInvalidate schedules the redraw, and it also works when this method is called off
        // the UI thread.
        postInvalidate()
    }
}
