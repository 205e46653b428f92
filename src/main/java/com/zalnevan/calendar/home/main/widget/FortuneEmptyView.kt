/*
 * A vertical card shown in place of a fortune. It labels itself with the profile's name and
 * reports debounced taps on its icon and title through one optional listener. The host sets the
 * listener once and calls bindInfo whenever the profile changes.
 */
package com.zalnevan.calendar.home.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.click.DebouncedClickListener
import app.ui.binding.TextCardBinding
import profile.PersonalProfile

class FortuneEmptyView : LinearLayout {
    private val binding: TextCardBinding
    private var listener: FortuneEmptyListener? = null

    /**
     * The icon text triggers onActionClick and the title text triggers onTitleClick.
     */
    interface FortuneEmptyListener {
        fun onActionClick()
        fun onTitleClick()
    }

    fun bindInfo(profile: PersonalProfile?) {
        binding.bodyText.text = "${profile?.personalName}今日运势"
    }

    fun setFortuneEmptyAction(listener: FortuneEmptyListener?) {
        this.listener = listener
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = TextCardBinding.inflate(LayoutInflater.from(context), this)

        orientation = VERTICAL
        // The listener is read when the click happens, not when it is registered, so taps are
        // ignored until setFortuneEmptyAction supplies one.
        binding.iconText.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                listener?.onActionClick()
            }
        })
        binding.titleText.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                listener?.onTitleClick()
            }
        })
    }
}
