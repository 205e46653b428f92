/*
 * Closes the popup on a debounced click and opens the feedback screen after setting its theme.
 */
package app.home.main

import android.content.Intent
import android.view.View
import app.click.DebouncedClickListener
import app.feedback.FeedbackConfig
import app.rx.IntentUtils
import com.zalnevan.calendar.R
import com.zalnevan.feedback.activity.FeedbackMainActivity

class FeedbackClickListener(private val fragment: HomeMainFragment) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        fragment.dismissPopup()

        // The theme is assigned before the context check, so it is set even when no activity
        // starts.
        FeedbackConfig.theme = R.style.Calendar_FeedbackTheme
        val context = fragment.context ?: return
        IntentUtils.startActivitySafely(context, Intent(context, FeedbackMainActivity::class.java))
    }
}
