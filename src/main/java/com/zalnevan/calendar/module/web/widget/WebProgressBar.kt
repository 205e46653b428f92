/*
 * Draws a horizontal progress bar by stretching an image child to a fraction of this layout's
 * width. The progress setter clamps the value and resizes the image once a width is known.
 * onLayout records the width and reapplies the current progress, so a value set before the first
 * layout still shows.
 */
package com.zalnevan.calendar.module.web.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zalnevan.calendar.R

class WebProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle) {

    private var viewWidth = 0
    private val maxProgress = 100F
    var progress: Float = 0f
        set(value) {
            // Clamps to 0..100, so -5 becomes 0 and 150 becomes 100.
            val newValue = 0f.coerceAtLeast(value)
            field = newValue.coerceAtMost(maxProgress)
            if (viewWidth > 0) {
                updateProgressWidth()
            }
        }
    private val progressImage: ImageView = ImageView(context).also {
        it.scaleType = ImageView.ScaleType.FIT_XY
        addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        it.setImageResource(R.drawable.web_fragment_progress)
    }

    private fun updateProgressWidth() {
        val params = progressImage.layoutParams ?: return
        // Example: progress 40 on a 500px-wide bar gives 40 * 500 / 100 = 200px.
        params.width = (progress * viewWidth / maxProgress).toInt()
        progressImage.layoutParams = params
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewWidth = width
        updateProgressWidth()
    }
}
