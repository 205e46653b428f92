/*
 * Extends ViewPager with an InfiniteLoopPagerAdapter in mind: page numbers map to raw pages far
 * from zero and back, and the pager sets its own height. setCurrentItem adds an offset that is a
 * multiple of realCount to item modulo count. getCurrentItem and toRealPosition reduce the raw
 * page modulo realCount. onMeasure uses pageRealHeight as an exact height, or the tallest child
 * when that value is not positive.
 */
package com.zalnevan.calendar.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.resource.ResourceUtils
import com.zalnevan.calendar.R
import ui.InfiniteLoopPagerAdapter

open class InfiniteViewPager : ViewPager {

    private var defaultHeight = ResourceUtils.getDimension(R.dimen.dp_284).toInt()
    /**
     * This starts at defaultHeight, so the tallest-child branch of onMeasure runs only after a
     * caller sets it to zero or less.
     */
    var pageRealHeight = defaultHeight

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setAdapterAndPosition(adapter: PagerAdapter?, position: Int) {
        // The adapter is set first so the currentItem assignment below goes through setCurrentItem
        // with the adapter's counts.
        super.setAdapter(adapter)
        currentItem = position
    }

    override fun getCurrentItem(): Int {
        adapter?.let {
            if (it.count != 0) {
                val item = super.getCurrentItem()
                return if (it is InfiniteLoopPagerAdapter) item % it.realCount else super.getCurrentItem()
            }
        }
        return super.getCurrentItem()
    }

    fun getOffsetAmount(): Int {
        adapter?.let {
            if (it.count == 0) {
                return 0
            } else if (it is InfiniteLoopPagerAdapter) {
                // The offset is a multiple of realCount, so it leaves each position's remainder
                // unchanged. For example, realCount 7 gives 280000, and with count above 3, item 3
                // becomes raw page 280003, which getCurrentItem maps back to 3.
                return it.realCount * 10000 * 4
            }
        }
        return 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var modeSpecHeight = heightMeasureSpec
        if (pageRealHeight > 0) {
            modeSpecHeight = MeasureSpec.makeMeasureSpec(pageRealHeight, MeasureSpec.EXACTLY)
        } else {
            var maxHeight: Int = defaultHeight
            val childCount = childCount
            // Each child gets the pager's width spec and an unlimited height; the result is never
            // below defaultHeight.
            if (childCount > 0) {
                for (index in 0 until childCount) {
                    val child: View = getChildAt(index)
                    child.measure(
                            widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    )
                    if (child.measuredHeight > maxHeight) {
                        maxHeight = child.measuredHeight
                    }
                }
            }
            modeSpecHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, modeSpecHeight)
    }

    override fun setCurrentItem(item: Int) {
        setCurrentItem(item, false)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        // With no adapter the call is ignored.
        adapter?.let {
            if (it.count == 0) {
                super.setCurrentItem(item, smoothScroll)
            } else {
                val offsetAmount = getOffsetAmount()
                super.setCurrentItem(offsetAmount + (item % it.count), smoothScroll)
            }
        }
    }

    fun toRealPosition(pager: Int): Int {
        var position: Int = pager
        adapter?.let {
            if (it.count != 0 && it is InfiniteLoopPagerAdapter) {
                // For example, raw page 280009 with realCount 7 gives 2.
                position %= it.realCount
            }
        }
        return position
    }

}
