/*
 * Wraps another PagerAdapter so a ViewPager can page as if the pages never end. It reports a large
 * count and maps positions back with position % realCount. Most other calls pass straight through,
 * so observers, saved state and page objects stay with the wrapped adapter.
 */
package ui

import android.database.DataSetObserver
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class InfiniteLoopPagerAdapter(val adapter: PagerAdapter) : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // e.g. position 7 with 3 real pages maps to page 1.
        val realPosition = position % realCount
        adapter.destroyItem(container, realPosition, any)
        // 真实页数不超过 3 时立即重新创建该页
        if (realCount <= 3) {
            // Goes through this adapter's instantiateItem, which reduces the position again; it is
            // already below realCount, so it stays the same.
            instantiateItem(container, realPosition)
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        adapter.finishUpdate(container)
    }

    override fun getCount(): Int {
        // e.g. 3 real pages report 240000 positions; an empty wrapped adapter reports 0.
        return if (realCount == 0) 0 else realCount * 2 * 40000
    }

    override fun getItemPosition(any: Any): Int {
        return adapter.getItemPosition(any)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return adapter.getPageTitle(position % realCount)
    }

    override fun getPageWidth(position: Int): Float {
        return adapter.getPageWidth(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return adapter.instantiateItem(container, position % realCount)
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return adapter.isViewFromObject(view, any)
    }

    override fun registerDataSetObserver(observer: DataSetObserver) {
        adapter.registerDataSetObserver(observer)
    }

    override fun restoreState(bundle: Parcelable?, classLoader: ClassLoader?) {
        adapter.restoreState(bundle, classLoader)
    }

    override fun saveState(): Parcelable? {
        return adapter.saveState()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {
        adapter.setPrimaryItem(container, position, any)
    }

    override fun startUpdate(container: ViewGroup) {
        adapter.startUpdate(container)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        adapter.unregisterDataSetObserver(observer)
    }

    /**
     * Read from the wrapped adapter on every access, so a change in its count shows at once.
     */
    val realCount: Int
        get() {
            return adapter.getCount()
        }
}
