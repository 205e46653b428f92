/*
 * A horizontal row of equal-width text tabs with one selected. setTabArray stores the titles and
 * rebuilds one TextView per title, each with a click listener carrying its index.
 * setCurrentPosition moves the selection and restyles every tab. Each tab's background depends on
 * whether it is first, last or in between and on whether it is selected, and the selected tab's
 * text is white.
 */
package com.zalnevan.calendar.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.rx.DensityUtils
import com.zalnevan.calendar.R
import ui.TabClickListener

/**
 * Tab选择器
 */
class TabSelectorView : LinearLayout {

    /**
     * This keeps the last non-empty list passed to setTabArray.
     */
    @JvmField
    val mTabArray = ArrayList<String>()
    /**
     * The order matches mTabArray, so an index names the same tab in both lists.
     */
    @JvmField
    val mTabViews = ArrayList<TextView>()
    private lateinit var mTabLayoutParams: LayoutParams
    @JvmField
    var currentPosition: Int = DEFAULT_VALUE
    @JvmField
    var tabSelectListener: OnTabSelectListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, DEFAULT_VALUE)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
       val size = DensityUtils.dpToPx(28f).toInt()
        // Zero width with weight 1 splits the width equally, each tab is 28dp tall, and every tab
        // is added with this same params object.
        mTabLayoutParams = LayoutParams(0, size, 1f)
        setBackgroundResource(R.drawable.layer_tab_selector_view_container)
        orientation = HORIZONTAL
    }

    fun applyTabStyle(view: TextView, index: Int, isSelected: Boolean) {
        // 0 picks the left-end background, 1 a middle one and 2 the right-end one; the callers in
        // this class pass only these three values.
        when (index) {
            0 -> view.setBackgroundResource(
                if (isSelected) R.drawable.layer_tab_selector_view_lefter_item_selection_background
                else R.drawable.layer_tab_selector_view_lefter_item_background
            )
            1 -> view.setBackgroundResource(
                if (isSelected) R.drawable.layer_tab_selector_view_closer_item_selection_background
                else R.drawable.layer_tab_selector_view_closer_item_background
            )
            2 -> view.setBackgroundResource(
                if (isSelected) R.drawable.layer_tab_selector_view_righter_item_selection_background
                else R.drawable.layer_tab_selector_view_righter_item_background
            )
            else -> view.setBackgroundResource(
                if (isSelected) R.drawable.layer_tab_selector_view_closer_item_selection_background
                else R.drawable.layer_tab_selector_view_closer_item_background
            )
        }

        val textColor = if (isSelected) Color.WHITE else Color.parseColor("#e04f4c")
        view.setTextColor(textColor)
    }

    fun setCurrentPosition(position: Int) {
        // Out-of-range positions are ignored, including any before the first setTabArray; this
        // method does not call the select listener.
        if (position < 0 || position >= mTabArray.size) {
            return
        }
        this.currentPosition = position

        val tabCount = mTabViews.size - 1
        for (index in 0..tabCount) {
            // With four tabs the styles are 0, 1, 1, 2; a single tab gets the left-end style
            // because the 0 branch is checked first.
            val tabPosition = when (index) {
                0 -> 0 // tab goes left-most
                mTabArray.size - 1 -> 2 // tab goes right-most
                else -> 1
            }
            val tabView = mTabViews[index]
            applyTabStyle(tabView, tabPosition, index == currentPosition)
        }
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.tabSelectListener = listener
    }

    fun setTabArray(tabArray: List<String>?) {
        // A null or empty list keeps the previous titles, which are then rebuilt below.
        if (tabArray != null && tabArray.isNotEmpty()) {
            this.mTabArray.clear()
            this.mTabArray.addAll(tabArray)
        }

        if (this.mTabArray.isNotEmpty()) {
            removeAllViews()
            // Old views are dropped first so mTabViews stays aligned with the new children.
            mTabViews.clear()

            val lastIndex = this.mTabArray.size - 1
            for (index in 0..lastIndex) {
                val tabPosition = when (index) {
                    0 -> 0 // tab goes left-most
                    mTabArray.size - 1 -> 2 // tab goes right-most
                    else -> 1
                }
                val tabValue = mTabArray[index]
                val tabView = TextView(context)
                tabView.gravity = Gravity.CENTER
                // The tab matching currentPosition, 0 by default, is styled as selected while it
                // is built.
                applyTabStyle(tabView, tabPosition, currentPosition == index)
                tabView.text = tabValue
                tabView.setOnClickListener(TabClickListener(this,index))
                addView(tabView, mTabLayoutParams)
                mTabViews.add(tabView)
            }
            invalidate()
        }
    }

    interface OnTabSelectListener {

        /**
         * 选中变化后调用
         */
        fun onTabSelected(index: Int)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
