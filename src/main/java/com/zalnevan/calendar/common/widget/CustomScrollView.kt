/*
 * Extends the nested scroll view with two optional hooks. One listener receives every scroll
 * offset change after the base class has handled it. The other is told when a touch gesture lifts
 * or is cancelled, and the view then posts a ScrollSettleTask built around itself with a 200 ms
 * delay. The next finger-down removes that pending task and resets the counter it shares with the
 * task, so each gesture starts its checks from zero.
 */
package com.zalnevan.calendar.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import ui.ScrollSettleTask

/**
 * 自定义滚动布局
 */
class CustomScrollView : NestedScrollView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Reset to DEFAULT_VALUE on each ACTION_DOWN; ScrollSettleTask counts its checks in it.
     */
    internal var settleCheckCount: Int = DEFAULT_VALUE
    /**
     * Kept as one instance for the view's life, so removeCallbacks on ACTION_DOWN cancels exactly
     * what postDelayed queued.
     */
    internal val scrollEndRunnable: Runnable = ScrollSettleTask(this)
    private var scrollListener: ScrollListener? = null
    internal var scrollEndListener: ScrollEndListener? = null

    /**
     * 监听滚动事件
     */
    fun setScrollListener(listener: ScrollListener?) {
        this.scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        val listener = scrollListener
        listener?.onScroll(this, l, t, oldl, oldt)
    }

    /**
     * 监听滚动是否结束
     */
    fun setScrollEndListener(listener: ScrollEndListener?) {
        this.scrollEndListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    settleCheckCount = DEFAULT_VALUE
                    removeCallbacks(scrollEndRunnable)
                }
                // Nothing is posted here when no end listener is set.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    val listener = this.scrollEndListener
                    if (listener != null) {
                        listener.onScrollStart()
                        postDelayed(scrollEndRunnable, 200)
                    }
                }
            }
        }

        // The event is always passed on to the base class, so scrolling and flinging still happen.
        return super.onTouchEvent(ev)
    }


    companion object {
        const val DEFAULT_VALUE = 0
    }

    interface ScrollListener {
        fun onScroll(
            scrollView: NestedScrollView?,
            x: Int, y: Int, oldX: Int, oldY: Int
        )
    }

    interface ScrollEndListener {

        fun onScrollStart()

        fun onScrollEnd()
    }

}
