/*
 * Serves a ViewPager from a fixed array of pre-built views, one per page, reusing the same
 * instances rather than creating new ones. instantiateItem attaches a page's view and returns that
 * view as its key, which isViewFromObject compares against; destroyItem only detaches it.
 */
package com.zalnevan.calendar.common.month

import androidx.viewpager.widget.PagerAdapter
import android.view.View
import android.view.ViewGroup
import app.common.AppContext

internal class CalendarPageAdapter<T : View>(private val mViews: Array<T>) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return mViews.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (position >= 0 && position < mViews.size) {
            safeRemoveFromParent(mViews[position])
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (position >= 0 && position < mViews.size) {
            // addView rejects a child that already has a parent, so the view is first detached
            // from wherever it still sits.
            safeRemoveFromParent(mViews[position])
            container.addView(mViews[position], 0)
            return mViews[position]
        }
        return super.instantiateItem(container, position)
    }

    companion object {

        /**
         * Removal failures are swallowed and printed only when AppContext.debug is set.
         */
        private fun safeRemoveFromParent(view: View?) {
            if (view == null) return
            try {
                val parent = view.parent
                if (parent != null && parent is ViewGroup) {
                    parent.removeView(view)
                }
            } catch (t: Throwable) {
                if (AppContext.debug) {
                    t.printStackTrace()
                }
            }
        }
    }
}
