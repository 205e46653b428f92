/*
 * Launches WebViewActivity with a title and URL extra and drives its WebView through Robolectric's
 * shadow. The client callbacks a real page would fire are called by hand, so the tests check how
 * the activity responds to progress, load errors, retry, back presses, link routing, sharing and
 * downloads. Each test clears preferences first and builds a fresh activity through launch.
 */
package app.about

import testing.freshPrefs
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import app.web.download.WebDownloadListener
import com.zalnevan.calendar.module.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Before
    fun dropOldPrefs() = freshPrefs()

    private val url = "https://cdn.appvendor.example/wnl/xieyi/user.html"

    /**
     * setup() takes the activity through create, start and resume, so the binding and WebView
     * clients are in place when returned.
     */
    private fun launch(): WebViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("webview_data_title", "用户协议")
            .putExtra("webview_data_url", url)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun loadsWithProgressSharesRetriesAndDownloads() {
        val activity = launch()
        val binding = activity.binding
        val webView = binding.webviewWebview
        assertEquals("用户协议", binding.titleText.text.toString())
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // The placeholder covers the page until progress arrives.
        assertEquals(View.VISIBLE, binding.placeholderBinding.rootLayout.visibility)

        // Progress goes straight to the chrome client: 50 shows on the bar, and the WebView is
        // made visible.
        webView.webChromeClient!!.onProgressChanged(webView, 50)
        assertEquals(50f, binding.progressBar.progress)
        assertEquals(View.VISIBLE, webView.visibility)

        binding.shareButton.performClick()
        // Sharing goes through a chooser rather than a direct target.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        webView.webViewClient.onReceivedError(webView, -2, "failed", url)
        // the failed load still ends with its progress and onPageFinished: the error state stays
        webView.webChromeClient!!.onProgressChanged(webView, 100)
        webView.webViewClient.onPageFinished(webView, url)
        assertEquals(View.VISIBLE, binding.errorBinding.rootLayout.visibility)
        assertEquals(View.GONE, webView.visibility)
        // Loads another URL first, so that the original URL appearing again in lastLoadedUrl
        // proves the retry reloaded it.
        webView.loadUrl("about:blank")
        binding.errorBinding.retryButton.performClick()
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertEquals(View.GONE, binding.errorBinding.rootLayout.visibility)
        // A clean start-and-finish cycle after the retry brings the WebView back.
        webView.webViewClient.onPageStarted(webView, url, null)
        webView.webViewClient.onPageFinished(webView, url)
        assertEquals(View.VISIBLE, webView.visibility)

        // The listener is built directly and given an APK URL with a length of 10. The test
        // expects a toast and one DownloadManager request.
        WebDownloadListener(activity).onDownloadStart("https://cdn.appvendor.example/f/app.apk", "", "", "", 10)
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast())
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // requestCount is the number of requests enqueued with the shadow DownloadManager.
        assertEquals(1, shadowOf(manager).requestCount)
    }

    @Test
    fun backWalksTheHistoryBeforeClosing() {
        val activity = launch()
        val webView = activity.binding.webviewWebview
        // With history, back steps back once and keeps the activity open. Without history, back
        // finishes it.
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun httpLinksStayInTheViewOtherSchemesGoOut() {
        val activity = launch()
        val webView = activity.binding.webviewWebview
        val client = webView.webViewClient
        // false means an https link loads in the same WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://cdn.appvendor.example/other.html"))

        val dial = Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"))
        // Registers an activity for the tel: intent so the platform finds a handler for the link.
        shadowOf(activity.packageManager).addResolveInfoForIntent(dial, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.dialer"; name = "Dialer" }
        })
        // true means the client consumed the link itself and started an activity whose intent
        // carries the tel: URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"))
        assertEquals(Uri.parse("tel:10086"), shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data)
    }
}
