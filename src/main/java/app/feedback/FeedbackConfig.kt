package app.feedback

import com.zalnevan.feedback.R

/**
 * Settings the feedback screens read when they start; callers set the theme before opening them.
 */
object FeedbackConfig {

    /**
     * A style resource id; only screens opened after a change pick it up.
     */
    @JvmField
    var theme: Int = R.style.Calendar_FeedbackTheme
}
