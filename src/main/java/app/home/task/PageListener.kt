package app.home.task

import android.os.Bundle
import app.calendar.tab.TabType

interface PageListener {

    /**
     * isShow is true when the page becomes visible and false when it is hidden.
     */
    fun onVisibilityChanged(isShow: Boolean)

    fun onRestoreState(type: TabType, savedInstanceState: Bundle? = null)
}
