/*
 * A text view whose constructors all chain to the three-argument one, which installs a
 * MaskableTextTouchListener built around this view.
 */
package com.zalnevan.calendar.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import ui.MaskableTextTouchListener

class MaskableTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        DEFAULT_VALUE
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // A later setOnTouchListener call replaces this listener, since a view holds only one.
        setOnTouchListener(MaskableTextTouchListener(this))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
