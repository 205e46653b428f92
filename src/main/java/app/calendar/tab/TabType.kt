/*
 * Identifies each bottom tab; TabController falls back to TAB_TYPE_MAIN.
 */
package app.calendar.tab

enum class TabType {
    TAB_TYPE_MAIN,
    TAB_TYPE_HUANG,
    TAB_TYPE_FORTUNE
}
