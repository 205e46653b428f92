/*
 * A header card that shows the stored profile's name and formatted date, and forwards debounced
 * taps on its edit button to an optional listener. Callers set the listener and call bindInfo, and
 * a null profile shows fallback text on both lines.
 */
package com.zalnevan.calendar.home.fortune.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.click.DebouncedClickListener
import app.ui.binding.HeaderBinding
import profile.PersonalProfile

class PersonalInfoView : RelativeLayout {
    private val binding: HeaderBinding

    /**
     * The view holds at most one listener, and passing null makes edit taps do nothing.
     */
    private var listener: PersonalInfoListener? = null

    interface PersonalInfoListener {
        /** 填写或者编辑信息 */
        fun onInfoClick()
    }

    fun setPersonalInfoListener(listener: PersonalInfoListener?) {
        this.listener = listener
    }

    fun bindInfo(info: PersonalProfile?) {
        // The fallback covers both a null profile and a profile whose name is null, because the
        // elvis operator applies to the whole chain.
        binding.nameText.text = info?.personalName ?: "请填写信息"
        binding.subtitleText.text = info?.formatChineseDate() ?: "无"
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // HeaderBinding inflates view_edit_personal_info into this view.
        binding = HeaderBinding.inflate(LayoutInflater.from(context), this, true)

        binding.editButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                listener?.onInfoClick()
            }
        })
    }
}
