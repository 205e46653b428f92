/*
 * Drives a CalendarMonthView's page height from an integer ValueAnimator, writing each frame's
 * value to pageRealHeight and requesting layout.
 */
package app.calendar.month.task

import android.animation.ValueAnimator
import com.zalnevan.calendar.common.month.CalendarMonthView

class MonthHeightAnimatorListener(@JvmField val mView: CalendarMonthView) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        mView.pageRealHeight = value
        mView.requestLayout()
    }
}
