/*
 * Drops any click that comes within intervalMillis of the last accepted click.
 */
package app.click

import android.view.View
import kotlin.math.abs

/**
 * 免疫双击事件基类
 */
abstract class DebouncedClickListener(val intervalMillis: Long = 600) : View.OnClickListener {
    var lastClickTime: Long = 0

    abstract fun onDebouncedClick(view: View)

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // At 600 ms, a click at 1400 after one at 1000 is dropped without moving lastClickTime, so
        // a click at 1650 passes.
        if (abs(now - lastClickTime) < intervalMillis) return
        lastClickTime = now
        onDebouncedClick(view)
    }
}
