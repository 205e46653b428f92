/*
 * Draws a circular score gauge with an optional center icon. A full ring forms the track, and a
 * gradient arc starts at 12 o'clock and sweeps clockwise by progress out of maxProgress. A thumb
 * icon sits at the arc's end, the score number sits near the top inside the ring and a label near
 * the bottom. The constructor reads XML attributes and sets up the paints once. onSizeChanged
 * builds the gradient around the view's center, onDraw derives all geometry from the measured size
 * each frame, and showScore updates the texts and asks for a redraw.
 */
package com.zalnevan.calendar.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import app.rx.DensityUtils
import com.zalnevan.calendar.R
import kotlin.math.cos
import kotlin.math.sin

/**
 * 运势分数进度视图。
 * 轨道、渐变进度、分数、标签和图标围绕统一圆心布局；
 * 轨道厚度与进度厚度一致。
 */
class FortuneScoreProgress : View {

    private var sweepGradient: SweepGradient? = null
    private val trackPaint = Paint()
    private val progressPaint = Paint()
    private val scorePaint = Paint()
    private val labelPaint = Paint()

    private var strokeWidth = DensityUtils.dpToPx(4f)
    private var startColor: Int = Color.parseColor("#FFBFB3")
    private var endColor: Int = Color.parseColor("#E64B3A")
    private var trackColor: Int = Color.parseColor("#1AE64B3A")
    private var maxProgress = 100
    private var scoreColor = Color.parseColor("#333333")
    private var scoreTextSize = DensityUtils.spToPx(18f)
    private var labelColor = Color.parseColor("#333333")
    private var labelTextSize = DensityUtils.spToPx(18f)
    private var innerPadding = DensityUtils.dpToPx(3f)
    /**
     * This is half the thumb icon's side, and it is also subtracted from the ring radius so the
     * thumb, centered on the ring, stays inside the view.
     */
    private var thumbRadius = DensityUtils.dpToPx(5.5f)
    private val arcBounds = RectF()
    private val thumbBounds = Rect()
    private val iconBounds = Rect()

    private var progress = 0

    private var scoreText: String? = null
    private var labelText: String? = null

    private var centerIcon: Drawable? = null
    private var thumbIcon: Drawable? = null

    /**
     * The score text is always the number itself; a null or empty label means no label is drawn.
     */
    fun showScore(progress: Int, scoreLabelText: String?) {
        this.progress = progress
        this.scoreText = progress.toString()
        this.labelText = scoreLabelText
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return

        val cx = measuredWidth / 2f
        val cy = measuredHeight / 2f
        // Example: a 200×160 px view gives the center (100, 80) and a radius of 80 minus
        // thumbRadius, so the smaller side limits the ring.
        val radius = minOf(cx, cy) - thumbRadius
        // This is the arc's end in radians, measured like drawArc: −π/2 is 12 o'clock and angles
        // grow clockwise on screen. Progress 25 of 100 gives 0, the 3 o'clock point where a 90°
        // sweep from −90° ends.
        val thumbAngle = 2 * Math.PI * progress / maxProgress - Math.PI / 2

        // The icon is drawn first so the ring, arc and texts paint over it; its half-size reaches
        // the stroke's inner edge less innerPadding.
        centerIcon?.let {
            val iconSize = radius - strokeWidth / 2f - innerPadding
            iconBounds.set((cx - iconSize).toInt(), (cy - iconSize).toInt(), (cx + iconSize).toInt(), (cy + iconSize).toInt())
            it.bounds = iconBounds
            it.draw(canvas)
        }
        canvas.drawCircle(cx, cy, radius, trackPaint)
        arcBounds.apply {
            left = cx - radius
            top = cy - radius
            right = cx + radius
            bottom = cy + radius
        }
        // The progress paint has no color set, so the arc takes its colors from this gradient.
        progressPaint.shader = sweepGradient
        // Progress is not clamped here; values set through showScore above maxProgress
        // sweep more than 360°.
        canvas.drawArc(arcBounds, -90f, progress * 360f / maxProgress, false, progressPaint)
        thumbIcon?.let {
            // This is a point on the ring's centerline at thumbAngle, and the icon is centered on
            // it.
            val x = cx + radius * cos(thumbAngle)
            val y = cy + radius * sin(thumbAngle)
            thumbBounds.set(
                (x - thumbRadius).toInt(),
                (y - thumbRadius).toInt(),
                (x + thumbRadius).toInt(),
                (y + thumbRadius).toInt()
            )
            it.bounds = thumbBounds
            it.draw(canvas)
        }
        if (!scoreText.isNullOrEmpty()) {
            // ascent() is negative, so subtracting it places the top of the glyphs about 10dp
            // below the top of the ring.
            val scoreBaseline = arcBounds.top + DensityUtils.dpToPx(10f) - scorePaint.ascent()
            canvas.drawText(scoreText!!, cx, scoreBaseline, scorePaint)
        }

        if (!labelText.isNullOrEmpty()) {
            // Subtracting descent() places the bottom of the glyphs about 14dp above the bottom of
            // the ring.
            val labelBaseline = arcBounds.bottom - DensityUtils.dpToPx(14f) - labelPaint.descent()
            canvas.drawText(labelText!!, cx, labelBaseline, labelPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val cx = w / 2f
        val cy = h / 2f
        sweepGradient = SweepGradient(cx, cy, intArrayOf(startColor, endColor), null)
        val matrix = Matrix().apply {
            // The gradient starts on the positive x axis. Rotating by −95° moves its seam to 5°
            // before 12 o'clock, just ahead of the arc's −90° start, so the arc begins near
            // startColor.
            setRotate(-95f, cx, cy)
        }
        sweepGradient?.setLocalMatrix(matrix)
    }

    fun setMaxProgress(max: Int) {
        // Non-positive values are ignored, which keeps the divisor in onDraw above zero; no redraw
        // is requested.
        if (max > 0) this.maxProgress = max
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Without attributes the field defaults stay and scoreText stays null, so no number is
        // drawn until showScore is called.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.FortuneScoreProgress,
                defStyleAttr, 0
            )
            trackColor = typedArray.getColor(
                R.styleable.FortuneScoreProgress_fca_progress_track_color,
                trackColor
            )
            startColor = typedArray.getColor(
                R.styleable.FortuneScoreProgress_fca_progress_gradient_start_color,
                startColor
            )
            endColor = typedArray.getColor(
                R.styleable.FortuneScoreProgress_fca_progress_gradient_end_color,
                endColor
            )
            strokeWidth = typedArray.getDimension(
                R.styleable.FortuneScoreProgress_fca_progress_stroke_width,
                strokeWidth
            )
            progress = typedArray.getInt(R.styleable.FortuneScoreProgress_fca_score_current, 0)
            if (progress < 0) {
                progress = 0
            }
            // The checks run in this order: current ≥ 0, then max > 0 (else 100), then current ≤
            // max. For example, current 150 with max 0 ends as 100.
            maxProgress = typedArray.getInt(R.styleable.FortuneScoreProgress_fca_score_max, 100)
            if (maxProgress <= 0) {
                maxProgress = 100
            }
            if (progress > maxProgress) {
                progress = maxProgress
            }
            scoreText = progress.toString()
            scoreColor = typedArray.getColor(
                R.styleable.FortuneScoreProgress_fca_score_color,
                scoreColor
            )
            scoreTextSize = typedArray.getDimension(
                R.styleable.FortuneScoreProgress_fca_score_size,
                scoreTextSize
            )
            labelText = typedArray.getString(R.styleable.FortuneScoreProgress_fca_score_label_text)
            labelColor = typedArray.getColor(
                R.styleable.FortuneScoreProgress_fca_score_label_color,
                labelColor
            )
            labelTextSize = typedArray.getDimension(
                R.styleable.FortuneScoreProgress_fca_score_label_size,
                labelTextSize
            )
            centerIcon = typedArray.getDrawable(R.styleable.FortuneScoreProgress_fca_score_label_icon)
            thumbIcon = typedArray.getDrawable(R.styleable.FortuneScoreProgress_fca_progress_end_icon)
            typedArray.recycle()
        }

        // 初始化画笔
        trackPaint.isAntiAlias = true
        // The paints are set up after the attributes are read, so they pick up any XML overrides.
        trackPaint.strokeWidth = strokeWidth
        trackPaint.style = Paint.Style.STROKE
        trackPaint.color = trackColor

        progressPaint.isAntiAlias = true
        progressPaint.strokeWidth = strokeWidth
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeCap = Paint.Cap.ROUND

        scorePaint.isAntiAlias = true
        scorePaint.textSize = scoreTextSize
        scorePaint.color = scoreColor
        // Center alignment makes cx in drawText the horizontal middle of each text.
        scorePaint.textAlign = Paint.Align.CENTER

        labelPaint.isAntiAlias = true
        labelPaint.textSize = labelTextSize
        labelPaint.color = labelColor
        labelPaint.textAlign = Paint.Align.CENTER
    }
}
