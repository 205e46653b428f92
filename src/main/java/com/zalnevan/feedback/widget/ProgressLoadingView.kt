package com.zalnevan.feedback.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Spinning indicator shown over an image slot while its picture is compressed and uploaded.
 */
class ProgressLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.progressBarStyle) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        // This is set after the attributes are applied, so a layout cannot make the bar
        // determinate.
        isIndeterminate = true
    }
}
