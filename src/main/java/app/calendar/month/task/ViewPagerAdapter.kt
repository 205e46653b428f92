/*
 * Serves a fixed array of views as ViewPager pages, where each page object is the view itself, so
 * isViewFromObject is a plain equality test. instantiateItem detaches a view from any earlier
 * parent before adding it to the container, and destroyItem only detaches it. Errors while
 * detaching are swallowed and printed only when AppContext.debug is set.
 */
package app.calendar.month.task

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.common.AppContext

class ViewPagerAdapter<T : View>(@JvmField val mViews: Array<T>) : PagerAdapter() {
    override fun getCount(): Int = mViews.size

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (position >= 0 && position < mViews.size && mViews[position] != null) {
            try {
                val view = mViews[position]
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

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (position >= 0 && position < mViews.size) {
            mViews[position]?.let {
                try {
                    val parent = it.parent
                    if (parent != null && parent is ViewGroup) {
                        parent.removeView(it)
                    }
                } catch (th: Throwable) {
                    if (AppContext.debug) {
                        th.printStackTrace()
                    }
                }
            }
            // The view is inserted at index 0. Positions outside the array fall through to
            // PagerAdapter's default.
            container.addView(mViews[position], 0)
            return mViews[position]
        }
        return super.instantiateItem(container, position)
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }
}
