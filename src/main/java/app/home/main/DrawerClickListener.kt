package app.home.main

import android.view.View
import app.click.DebouncedClickListener
import app.home.task.PageListener

class DrawerClickListener(private val fragment: HomeMainFragment) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        fragment.dismissPopup()
        // Only hosts implementing PageListener are told to run the manual update check; others
        // just lose the popup.
        if (fragment.activity is PageListener) {
            (fragment.activity as PageListener).checkUpdate(true)
        }
    }
}
