/*
 * Closes the fragment's popup on a debounced click, then opens the about screen; without a context
 * the popup still closes but nothing starts.
 */
package app.home.main

import android.content.Intent
import android.view.View
import app.click.DebouncedClickListener
import app.rx.IntentUtils
import com.zalnevan.calendar.module.about.AboutActivity

class AboutClickListener(private val fragment: HomeMainFragment) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        fragment.dismissPopup()

        val context = fragment.context ?: return
        val intent = Intent(context, AboutActivity::class.java)
        IntentUtils.startActivitySafely(context, intent)
    }
}
