/*
 * A text view that cuts its text to a maximum line count and ends it with "... " plus a colored
 * suffix. The limit, suffix and color come only from XML attributes. After each setText and each
 * measure pass, the view checks its current layout and, when there are more lines than allowed,
 * replaces its text with the shortened version. A missing suffix, a limit of zero or less, a
 * missing layout or text that fits leaves the text as it is.
 */
package com.zalnevan.calendar.common.widget

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.common.AppContext
import com.zalnevan.calendar.R

/**
 * 简化文本展示视图
 */
class SimplifyTextView : AppCompatTextView {

    private val ellipsis = "..."
    /**
     * This is read from status_maxLines; the default of 0 turns trimming off.
     */
    private var maxLines: Int = 0
    private var ellipsisColor: Int = Color.parseColor("#333333")
    private var suffixText: String? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        attrs?.apply {
            val array = context.obtainStyledAttributes(attrs, R.styleable.SimplifyTextView, defStyleAttr, 0)
            maxLines = array.getInt(R.styleable.SimplifyTextView_status_maxLines, maxLines)
            suffixText = array.getString(R.styleable.SimplifyTextView_status_suffixText)
            ellipsisColor = array.getColor(R.styleable.SimplifyTextView_status_ellipsisColor, ellipsisColor)
            array.recycle()
        }
    }

    private fun ellipsize() {
        val rawText = text
        var suffixString = suffixText
        if (rawText.isNullOrEmpty() || suffixString.isNullOrEmpty() || maxLines <= 0 || layout == null || layout.lineCount <= maxLines) {
            return
        }
        try {
            val textSBuilder = SpannableStringBuilder()
            val suffixLength = suffixString.length
            if (layout.lineCount <= maxLines) {
                textSBuilder.append(rawText)
            } else {
                val lineStart = layout.getLineStart(maxLines - 1)
                // The last kept line is trimmed by the length of the appended "... " and suffix to
                // make room for them. The trim is counted in characters, not pixel width. When the
                // last line is too short to trim, it keeps none of its own text.
                val lineEnd = maxOf(lineStart, layout.getLineEnd(maxLines - 1) - (ellipsis.length + 1 + suffixLength))
                // Example: with a limit of 2, suffix "more" and the second line ending at index
                // 40, the trim is 3+1+4=8. That keeps characters 0..31 and gives that text
                // followed by "... more".
                val keepString = rawText.subSequence(0, lineEnd)
                textSBuilder.append(keepString)
                textSBuilder.append(ellipsis).append(" ")
                val length = textSBuilder.length
                textSBuilder.append(suffixString)
                // The span starts after "... ", so only the suffix takes ellipsisColor.
                textSBuilder.setSpan(
                    ForegroundColorSpan(ellipsisColor),
                    length,
                    textSBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // This replaces the view's text, so text read afterwards is the shortened version.
            super.setText(textSBuilder, BufferType.NORMAL)
        } catch (ignore: Throwable) {
            if (AppContext.debug)
                ignore.printStackTrace()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This runs after super so the layout reflects the measured width.
        ellipsize()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        ellipsize()
    }

}
