/*
 * Shows a day-fortune detail card whose three tap targets switch the host screen to the fortune
 * tab. The constructor inflates fortune_detail, adds it as a child, binds it and attaches
 * debounced click listeners. setData stores the title and fortune in public fields and posts a
 * DayFortuneMainUpdater built from this view, so rendering runs later on the view's message queue.
 */
package com.zalnevan.calendar.home.fortune.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ui.binding.FortuneDetailBinding
import app.home.task.PageListener
import app.ui.fragment.fortune.data.FortuneResponse
import app.home.fortune.personal.DayFortuneMainUpdater
import app.calendar.tab.TabType
import app.click.DebouncedClickListener
import com.zalnevan.calendar.R

class DayFortuneMainView : LinearLayout {

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun openFortuneTab(view: DayFortuneMainView) {
            if (view.context is PageListener) {
                (view.context as PageListener).switchTab(TabType.TAB_TYPE_FORTUNE)
            }
        }
    }

    @JvmField
    val binding: FortuneDetailBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout is inflated without attaching and then added explicitly, so the returned root
        // can be passed to bind.
        val view = LayoutInflater.from(context).inflate(R.layout.fortune_detail, this, false)
        addView(view)
        binding = FortuneDetailBinding.bind(view)
        orientation = VERTICAL

        // All three views run the same action, and the debounced listener guards against rapid
        // repeat taps.
        binding.tvFrom.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                openFortuneTab(this@DayFortuneMainView)
            }
        })
        binding.viewSplit.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                openFortuneTab(this@DayFortuneMainView)
            }
        })
        binding.fortuneDescText.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                openFortuneTab(this@DayFortuneMainView)
            }
        })
    }

    @JvmField
    var dayFortune: FortuneResponse.DayFortune? = null
    @JvmField
    var title = "今日运势"

    /**
     * Unlike the sibling views' setFortuneData, the title comes second here. The updater receives
     * only the view, so the values reach it through these fields.
     */
    fun setData(dayFortune: FortuneResponse.DayFortune?, titleString: String) {
        this.title = titleString
        this.dayFortune = dayFortune
        post(DayFortuneMainUpdater(this))
    }

}
