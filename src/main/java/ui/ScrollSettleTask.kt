/*
 * Checks whether a CustomScrollView's scroll has finished and reports the end. It reads
 * NestedScrollView's private scroller through reflection and calls isFinished on it. While
 * scrolling continues, it reposts the view's scrollEndRunnable every 200 ms. It then resets the
 * view's settleCheckCount and calls scrollEndListener.
 */
package ui

import androidx.core.widget.NestedScrollView
import app.common.AppContext
import com.zalnevan.calendar.common.widget.CustomScrollView

class ScrollSettleTask(val scrollView: CustomScrollView) : Runnable {

    override fun run() {
        // The counter lives on the view and goes up before the check, so the 11th run stops the
        // loop: at most 11 checks.
        scrollView.settleCheckCount++
        scrollView.removeCallbacks(scrollView.scrollEndRunnable)
        var isFinishFlag: Boolean? = null
        try {
            val clz = NestedScrollView::class.java
            // Reads the scroller field through reflection; any failure lands in the catch below.
            val field = clz.getDeclaredField("mScroller")
            field.isAccessible = true
            val scroller = field.get(scrollView)
            val scrollerClass = field.type
            val method = scrollerClass.getMethod("isFinished")
            method.isAccessible = true
            isFinishFlag = method.invoke(scroller) as Boolean

        } catch (throwable: Throwable) {
            if (AppContext.debug){
                throwable.printStackTrace()
            }
        }
        // If the reflective read failed, the flag is null and the scroll is treated as finished.
        val stillScrolling = !(isFinishFlag ?: true)

        // 滚动尚未结束时每 200ms 再检查一次，最多 10 次
        if (stillScrolling && scrollView.settleCheckCount <= 10) {
            scrollView.postDelayed(scrollView.scrollEndRunnable, 200L)
        } else {
            scrollView.settleCheckCount = 0
            scrollView.scrollEndListener?.onScrollEnd()
        }
    }
}
