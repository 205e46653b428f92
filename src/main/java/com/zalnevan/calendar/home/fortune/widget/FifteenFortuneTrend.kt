/*
 * Inflates the trend layout into itself, forces vertical orientation and exposes the inflated
 * views through binding; it holds no data or behaviour of its own.
 */
package com.zalnevan.calendar.home.fortune.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zalnevan.calendar.R
import app.ui.binding.TrendBinding

class FifteenFortuneTrend @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    val binding: TrendBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.fortune_view_trend, this)
        binding = TrendBinding.bind(this)
        orientation = VERTICAL
    }
}
