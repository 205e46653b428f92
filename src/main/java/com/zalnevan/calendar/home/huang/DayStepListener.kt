package com.zalnevan.calendar.home.huang

import android.view.View
import java.util.Calendar

/**
 * A direction of 1 moves forward and any other value moves back. Stepping past either bound wraps
 * to the opposite bound.
 */
internal class DayStepListener(private val direction: Int, private val fragment: HuangFragment) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (direction == 1) {
            // add changes the shared Calendar in place; the clone on wrap keeps minDate and
            // maxDate from being changed later.
            fragment.currentDate.add(Calendar.DATE, 1)
            if (fragment.currentDate.after(fragment.maxDate)) {
                fragment.currentDate = fragment.minDate.clone() as Calendar
            }
            fragment.refreshViews()
        } else {
            fragment.currentDate.add(Calendar.DATE, -1)
            if (fragment.currentDate.before(fragment.minDate)) {
                fragment.currentDate = fragment.maxDate.clone() as Calendar
            }
            fragment.refreshViews()
        }
    }

}
