/*
 * Wraps another PagerAdapter and reports a very large page count so a ViewPager seems endless.
 * Positions given to instantiateItem, destroyItem and getPageTitle are folded back into the
 * delegate's range with a modulo. Observers, saved state and update calls go straight to the
 * delegate, which holds all the real pages.
 */
package com.zalnevan.calendar.common.widget

import android.database.DataSetObserver
import android.os.Parcelable
import androidx.viewpager.widget.PagerAdapter
import android.view.View
import android.view.ViewGroup

class InfinitePagerAdapter constructor(val delegate: PagerAdapter) : PagerAdapter() {
    val realCount: Int
        get() {
            return delegate.count
        }

    /**
     * Virtual position 7 with three real pages maps to 7 % 3 = 1. With three or fewer real pages,
     * the same real page is instantiated again right after it is destroyed.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        var iPosition = position
        iPosition %= realCount
        delegate.destroyItem(container, iPosition, obj)
        if (realCount <= 3) {
            instantiateItem(container, iPosition)
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        delegate.finishUpdate(container)
    }

    // A large virtual page count makes the pager appear endless
    override fun getCount(): Int {
        // With 3 real pages this reports 40000 * 6 = 240000 virtual pages, and an empty delegate
        // reports 0.
        return if (realCount == 0) 0 else 40000 * (realCount * 2)
    }

    override fun getItemPosition(obj: Any): Int {
        return delegate.getItemPosition(obj)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var iPosition = position
        iPosition %= realCount
        return delegate.getPageTitle(iPosition)
    }

    override fun getPageWidth(position: Int): Float {
        return delegate.getPageWidth(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var iPosition = position
        iPosition %= realCount
        return delegate.instantiateItem(container, iPosition)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return delegate.isViewFromObject(view, obj)
    }

    override fun notifyDataSetChanged() {
        delegate.notifyDataSetChanged()
        super.notifyDataSetChanged()
    }

    override fun registerDataSetObserver(observer: DataSetObserver) {
        // Observers are attached to the delegate, so its notifyDataSetChanged reaches them.
        delegate.registerDataSetObserver(observer)
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        delegate.restoreState(state, loader)
    }

    override fun saveState(): Parcelable? {
        return delegate.saveState()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        delegate.setPrimaryItem(container, position, obj)
    }

    override fun startUpdate(container: ViewGroup) {
        delegate.startUpdate(container)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        delegate.unregisterDataSetObserver(observer)
    }
}
