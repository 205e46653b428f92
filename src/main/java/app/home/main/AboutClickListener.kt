package app.home.main

import android.content.Intent
import android.view.View
import app.click.DebouncedClickListener
import app.rx.IntentUtils
import com.zalnevan.calendar.module.about.AboutActivity

class AboutClickListener(private val fragment: HomeMainFragment) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        fragment.dismissPopup()

        // Unlike the feedback listener, the context is not checked for null here.
        val intent = Intent(fragment.context, AboutActivity::class.java)
        IntentUtils.startActivitySafely(fragment.context, intent)
    }
}
