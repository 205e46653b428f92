/*
 * Builds the bottom tabs and turns TabLayout selection callbacks into TabType events for a single
 * listener. The constructor fills the layout from createTabEntities and installs a bridge that
 * maps each selected or reselected TabEntity to its type, using TAB_TYPE_MAIN when the tab is
 * null. updateTabLayout moves the highlight from code.
 */
package app.calendar.tab

import app.calendar.tab.entity.TabEntity
import app.settings.Prefs
import com.zalnevan.calendar.R
import com.zalnevan.calendar.home.tab.TabLayout

class TabController(val tabLayout: TabLayout) {

    /**
     * Null until a caller sets it, so tab events before then are dropped.
     */
    var listener: TabSelectListener? = null

    init {
        tabLayout.setTabEntities(createTabEntities())
        tabLayout.setOnTabSelectListener(object : TabLayout.OnTabSelectListener {
            override fun onTabSelect(tab: TabEntity?) {
                listener?.onTabSelect(tab?.type ?: TabType.TAB_TYPE_MAIN)
            }

            override fun onTabReselect(tab: TabEntity?) {
                listener?.onTabReselect(tab?.type ?: TabType.TAB_TYPE_MAIN)
            }
        })
    }

    fun createTabEntities(): List<TabEntity> = mutableListOf<TabEntity>().apply {
        add(TabEntity(TabType.TAB_TYPE_MAIN, "万年历", R.drawable.main_tab_main_icon_selected, R.drawable.main_tab_main_icon_unselected))
        add(TabEntity(TabType.TAB_TYPE_HUANG, "老黄历", R.drawable.main_tab_huang_icon_selected, R.drawable.main_tab_huang_icon_unselected))
        // The fortune tab is shown unless the stored flag is false, so the list holds two or three
        // tabs.
        if (Prefs.accessor.get<Boolean>("enable_tab_fortune_key", true)) {
            add(TabEntity(TabType.TAB_TYPE_FORTUNE, "今日运势", R.drawable.main_tab_fortune_icon_selected, R.drawable.main_tab_fortune_icon_unselected))
        }
    }

    /**
     * Shows the tab of this type as selected, without telling the listener.
     */
    fun updateTabLayout(type: TabType) {
        val index = tabLayout.indexOfTab(type)
        // -1 means the type has no tab, as with TAB_TYPE_FORTUNE when its flag is off, and the
        // call then changes nothing.
        if (index != -1) {
            tabLayout.selectedIndex = index
            tabLayout.updateTabSelection(index)
        }
    }

    interface TabSelectListener {
        fun onTabSelect(tabType: TabType)
        fun onTabReselect(tabType: TabType)
    }

}
