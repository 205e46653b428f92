package com.zalnevan.calendar.home.fortune.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.FortuneScoreAltBinding
import app.home.fortune.personal.DayFortuneExtraUpdater
import app.ui.fragment.fortune.data.FortuneResponse

/**
 * Inflates the alternate score layout. setFortuneData stores the day fortune and title, and the
 * posted DayFortuneExtraUpdater binds them.
 */
class DayFortuneExtraView : LinearLayout {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    @JvmField
    val binding: FortuneScoreAltBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout is inflated straight into this view as its parent.
        binding = FortuneScoreAltBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL
    }

    @JvmField
    var dayFortune: FortuneResponse.DayFortune? = null
    @JvmField
    var title = "整体运势"

    /**
     * Same pattern as DayFortuneMainView.setData: the fields are set, then the posted updater
     * renders them.
     */
    fun setFortuneData(titleString: String, data: FortuneResponse.DayFortune?) {
        this.title = titleString
        this.dayFortune = data
        post(DayFortuneExtraUpdater(this))
    }

}
