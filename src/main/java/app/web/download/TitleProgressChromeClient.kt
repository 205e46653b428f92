/*
 * Feeds a WebViewActivity from its WebView: each progress change is passed to
 * WebViewActivity.updateProgress as a Float, and a received title may replace the title text.
 */
package app.web.download

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.zalnevan.calendar.module.web.WebViewActivity

class TitleProgressChromeClient(
    private val activity: WebViewActivity
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // WebChromeClient reports progress as an Int from 0 to 100, so the Float keeps that range.
        WebViewActivity.updateProgress(activity, newProgress.toFloat())
    }

    // The page's own title is shown only when none was given to the activity
    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        if (activity.pageTitle.isNullOrEmpty() && !title.isNullOrEmpty()) {
            activity.binding.titleText.text = title
        }
    }

}
