/*
 * Holds one tab's type, label, and selected and unselected icon resource ids.
 */
package app.calendar.tab.entity

import app.calendar.tab.TabType

class TabEntity(
    val type: TabType,
    var tabName: String,
    var selectedIcon: Int,
    var unselectedIcon: Int
)
