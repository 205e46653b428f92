package com.zalnevan.calendar.home.fortune.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.FortuneScoreAltBinding
import app.ui.fragment.fortune.data.FortuneResponse

/**
 * Inflates the alternate score layout. Its data field and title are stored but not bound in this
 * class.
 */
class DayFortuneExtraView : LinearLayout {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    private val binding: FortuneScoreAltBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout is inflated straight into this view as its parent.
        binding = FortuneScoreAltBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL
    }

    var listener: FortuneResponse.DayFortune? = null
    var title = "整体运势"

}
