package app.home.task

import android.os.Bundle
import app.calendar.tab.TabType

interface PageListener {

    /**
     * manual is true for the check the user asks for and false for the automatic one.
     */
    fun checkUpdate(manual: Boolean)

    fun switchTab(type: TabType, args: Bundle? = null)
}
