/*
 * 首页底部Tab栏的实现：为每个 TabEntity 建一个等宽的 TextView，放进横向的
 * LinearLayout，并通过切换图标和文字颜色来标出选中的那个。updateTabSelection 按下标把每个子 View 和同一下标的 entity 配对，所以必须先由
 * setTabEntities 填好两者，之后才能调用。点击交给 TabClickListener 处理，它拿到的是这个布局本身。
 */
package com.zalnevan.calendar.home.tab

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.tab.TabClickListener
import app.calendar.tab.TabType
import app.calendar.tab.entity.TabEntity
import app.rx.DensityUtils

/**
 * 首页底部Tab栏：每个Tab是图标在上、名称在下的一个TextView，平分宽度
 */
class TabLayout : FrameLayout {

    @JvmField
    val tabContainer = LinearLayout(context)

    /**
     * updateTabSelection does not change this; whoever selects a tab updates it.
     */
    @JvmField
    var selectedIndex = 0

    @JvmField
    var tabSelectListener: OnTabSelectListener? = null

    private val tabEntities = ArrayList<TabEntity>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        tabContainer.orientation = LinearLayout.HORIZONTAL
        addView(tabContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Rebuilds the tab views; the selected index is kept when it still points at a tab.
     */
    fun setTabEntities(entities: List<TabEntity>) {
        tabEntities.clear()
        tabEntities.addAll(entities)
        // The index is kept by position, not by tab type: selected 4 with a new list of 3 tabs
        // resets to 0.
        if (selectedIndex >= tabEntities.size) {
            selectedIndex = 0
        }
        // Old views go first so the children match tabEntities one to one, as updateTabSelection
        // needs.
        tabContainer.removeAllViews()
        val padding = DensityUtils.dpToPx(5f).toInt()
        for (entity in tabEntities) {
            val tabView = TextView(context)
            tabView.gravity = Gravity.CENTER
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            tabView.setPadding(0, padding, 0, padding)
            tabView.text = entity.tabName
            // Each tab view gets its own listener, built on this layout.
            tabView.setOnClickListener(TabClickListener(this))
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            tabContainer.addView(tabView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        updateTabSelection(selectedIndex)
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener?) {
        this.tabSelectListener = listener
    }

    /**
     * An index outside the tab list gives null.
     */
    fun getTab(index: Int): TabEntity? = tabEntities.getOrNull(index)

    /**
     * Gives -1 when no tab has that type.
     */
    fun indexOfTab(type: TabType): Int = tabEntities.indexOfFirst { it.type == type }

    /**
     * Only redraws the icons and colours: the tab at index is shown selected, the others not.
     */
    fun updateTabSelection(index: Int) {
        // Children and tabEntities have the same length because only setTabEntities fills both.
        for (i in 0 until tabContainer.childCount) {
            val tabView = tabContainer.getChildAt(i) as TextView
            val entity = tabEntities[i]
            // An index outside the list, such as -1, leaves every tab unselected.
            val isSelected = i == index
            tabView.isSelected = isSelected
            tabView.setTextColor(if (isSelected) Color.parseColor("#E04F4C") else Color.parseColor("#888888"))
            // Icons are resource ids placed on top; 0 leaves the other sides without a drawable.
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, if (isSelected) entity.selectedIcon else entity.unselectedIcon, 0, 0)
        }
    }

    /**
     * One callback for a tap on another tab, one for a tap on the tab already selected; the tab
     * passed may be null.
     */
    interface OnTabSelectListener {
        fun onTabSelect(tab: TabEntity?)
        fun onTabReselect(tab: TabEntity?)
    }
}
