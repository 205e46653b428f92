/*
 * Vertical, full-width load-more row that inflates its layout into itself and binds it as
 * ItemHeaderBinding. Taps on the title go to a LoadRetryClickListener that is given this view.
 */
package com.zalnevan.feedback.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.zalnevan.feedback.R

import app.feedback.binding.ItemHeaderBinding
import app.feedback.support.LoadRetryClickListener
import feedback.util.RefreshListener

class FeedbackLoadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_STYLE) : LinearLayout(context, attrs, defStyleAttr) {
    val binding: ItemHeaderBinding

    /**
     * Exposed as a plain field for Java callers; this class never sets or invokes it.
     */
    @JvmField
    var loadMoreAction: RefreshListener? = null

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // Because this view is the root, the inflated children attach to it, and the returned view
        // is this layout.
        val view = LayoutInflater.from(context).inflate(R.layout.feedback_load_more_view_layout, this)
        binding = ItemHeaderBinding.bind(view)

        binding.titleView.setOnClickListener(LoadRetryClickListener(this))
    }

    fun setLoadMoreText() {
        binding.titleView.text = "加载更多"
    }

    companion object{
        /**
         * A value of 0 means no default style attribute is looked up.
         */
        const val DEFAULT_STYLE = 0
    }
}
