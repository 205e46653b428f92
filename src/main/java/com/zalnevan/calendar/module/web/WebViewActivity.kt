/*
 * Shows a remote page or a raw HTML resource in a WebView, with a title bar, a loading
 * placeholder, an error panel and a progress bar. Callers go through start, which packs title, url
 * and raw resource id into extras; handleIntentExtras reads them back, and initView, which depends
 * on those fields, configures the WebView and begins the load. The inner WebClient then drives the
 * screen: a page start clears mainPageFailed and shows the bar, updateProgress reveals the content
 * from 10 onward, an error on the intent url sets mainPageFailed so the error panel stays, and a
 * finish hides the bar. showErrorState, showLoadingState and showWebContent each, when they run to
 * the end, leave exactly one of placeholder, WebView and error panel visible.
 */
package com.zalnevan.calendar.module.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalnevan.calendar.R
import com.dordenia.common.app.KiiBaseActivity
import app.ui.binding.WebPageBinding
import app.web.download.TitleProgressChromeClient
import app.web.download.WebDownloadListener
import app.common.AppContext
import app.click.DebouncedClickListener
import app.resource.ResourceUtils
import app.rx.DeviceUtils
import app.rx.IntentUtils
import app.rx.NetworkUtils
import java.net.URL

class WebViewActivity : KiiBaseActivity<WebPageBinding>() {
    // UI layout and widget
    override fun createBinding(inflater: LayoutInflater) = WebPageBinding.inflate(inflater)
    override fun getStatusBarView(): View = binding.webviewStatusBar

    companion object {

        /**
         * A rawResId of 0 means no resource; initView loads the url whenever it is non-empty and
         * falls back to the resource only otherwise.
         */
        fun start(context: Context, title: String?, url: String?, rawResId: Int = 0) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("webview_data_title", title)
            intent.putExtra("webview_data_url", url)
            intent.putExtra("webview_raw_resid", rawResId)
            IntentUtils.startActivitySafely(context, intent)
        }

        /**
         * WebClient calls this with 2 on page start and 100 on finish, so every finish also tries
         * to reveal the content.
         */
        fun updateProgress(activity: WebViewActivity, progress: Float) {
            activity.binding.progressBar.progress = progress
            // The page becomes visible once progress reaches 10, before loading ends, unless the
            // main page failed to load.
            // onPageStarted reports 2, so a new load starts hidden behind the placeholder.
            if (progress >= 10.0f) {
                activity.showWebContent()
            }
        }

        private fun setProgressBarVisible(activity: WebViewActivity, visible: Boolean) {
            activity.binding.progressBar.visibility = if (visible) View.VISIBLE else View.GONE
        }

    }

    /**
     * One client instance serves the WebView for the whole screen; as an inner class it reads and
     * writes url, clearHistoryPending and mainPageFailed directly.
     */
    private val webClient = WebClient()
    private var title: String? = null
    /**
     * Read-only view of the title from the intent; setTitleText changes only the label, not this
     * value.
     */
    val pageTitle: String? get() = title
    private var url: String? = null
    private var rawResId: Int = 0
    /**
     * Set by the retry button and consumed by the next doUpdateVisitedHistory, so pages visited
     * before the retry drop out of back navigation.
     */
    private var clearHistoryPending: Boolean = false
    /**
     * Set when the main page fails to load, so the error state stays up until the next load starts.
     */
    private var mainPageFailed: Boolean = false


    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("DEPRECATION")
    override fun initView() {
        binding.backButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) = navigateBack()
        })
        binding.shareButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {

                // The shared text is the intent url, not the page currently shown; it is null or
                // empty when the screen was opened from a raw resource.
                val urlString = this@WebViewActivity.url
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, urlString)
                }
                IntentUtils.startActivitySafely(this@WebViewActivity, Intent.createChooser(shareIntent, "分享"))
            }
        })
        binding.errorBinding.retryButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // Restores the intent title on the label before reloading.
                if (!title.isNullOrEmpty()) {
                    setTitleText(title)
                }

                if (!NetworkUtils.isNetworkAvailable(this@WebViewActivity)) {
                    // Without a network, the error panel shows the no-network variant and nothing
                    // is loaded.
                    showErrorState(1)
                    return
                }
                if (!url.isNullOrEmpty()) {
                    // 清空历史记录
                    showLoadingState()
                    // Must be set before loadUrl: the next history update then clears the earlier
                    // entries, so after a retry, back closes the screen instead of returning to
                    // the failed entry.
                    clearHistoryPending = true
                    syncCookies(url)
                    val webView = binding.webviewWebview
                    // url is read again from the field after the non-empty check; the retry
                    // reloads the intent address, not the page last shown.
                    webView.loadUrl(url!!)
                }
            }
        })
        binding.closeButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // Pauses the WebView before finishing, as navigateBack does when there is no
                // history.
                binding.webviewWebview.onPause()
                finish()
            }
        })

        setTitleText(title)

        val webView = binding.webviewWebview
        val webSettings = webView.settings
        // All settings share one try, so if any setter throws, the ones after it are not applied.
        try {
            webSettings.javaScriptEnabled = true
            webSettings.displayZoomControls = false
            webSettings.loadWithOverviewMode = true
            // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache.
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.domStorageEnabled = true
            webSettings.databaseEnabled = true
            webSettings.useWideViewPort = true
            webSettings.allowFileAccess = true
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace()
            }
        }
        webView.setDownloadListener(WebDownloadListener(this))
        webView.isHorizontalScrollBarEnabled = false
        // CookieManager is process-wide, so accepting cookies here affects every WebView in the
        // app.
        CookieManager.getInstance().setAcceptCookie(true)
        webView.webChromeClient = TitleProgressChromeClient(this)
        webView.webViewClient = webClient


        // The url wins over rawResId; with no network the method returns right after showing the
        // error, without loading.
        if (!url.isNullOrEmpty()) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showErrorState(1)
                return
            }
            showLoadingState()
            syncCookies(url)
            binding.webviewWebview.loadUrl(url!!)
        } else if (rawResId != 0) {
            // If the resource cannot be read, nothing is loaded and no state method runs.
            val htmlContent = ResourceUtils.readRawResource(this, rawResId)
            if (htmlContent != null) {
                showLoadingState()
                // Here url is null or empty, so syncCookies finds no domain and sets nothing; an
                // empty string, for example, fails URL parsing and leaves domain null.
                syncCookies(url)
                // With a null base URL the content loads as about:blank, so relative links in the
                // resource have no base to resolve against.
                binding.webviewWebview.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
            }
        }
    }

    override fun onBackPressed() = navigateBack()

    override fun handleIntentExtras(bundle: Bundle?) {
        // Missing keys leave title and url null; a null bundle also gives rawResId 0 through the
        // elvis.
        title = bundle?.getString("webview_data_title", null)
        url = bundle?.getString("webview_data_url", null)
        rawResId = bundle?.getInt("webview_raw_resid", 0) ?: 0
    }

    override fun onPageDestroy() {
        // 界面销毁时释放网页资源
        val webView = binding.webviewWebview
        // Hide, stop, detach children, then destroy; one try covers all four, so a throw skips the
        // steps after it.
        try {
            webView.visibility = View.GONE
            webView.stopLoading()
            webView.removeAllViews()
            webView.destroy()
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shared by the back button and the system back key: WebView history is walked first, and the
     * screen closes only when there is none.
     */
    private fun navigateBack() {
        val webView = binding.webviewWebview
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            webView.onPause()
            finish()
        }
    }


    private fun setTitleText(text: String?) {
        binding.titleText.text = text
    }

    /**
     * 网络错误信息
     * errorType 为 1 时表示无网络，其他为加载失败
     */
    private fun showErrorState(errorType: Int) {
        binding.placeholderBinding.rootLayout.visibility = View.GONE
        binding.webviewWebview.visibility = View.GONE
        binding.errorBinding.rootLayout.visibility = View.VISIBLE
        // Any value other than 1, including the 0 used by onReceivedError, shows the load-failure
        // picture and text.
        if (errorType == 1) {
            binding.errorBinding.icon.setImageResource(R.mipmap.ic_illustrator_not_network)
            binding.errorBinding.valueText.text = ResourceUtils.getString(R.string.error_network)
        } else {
            binding.errorBinding.icon.setImageResource(R.mipmap.ic_illustrator_loading_failed)
            binding.errorBinding.valueText.text = ResourceUtils.getString(R.string.network_error)
        }
    }

    /**
     * 显示Loading信息
     */
    private fun showLoadingState() {
        // Used before each load the activity starts itself; the WebView stays hidden until
        // updateProgress reaches 10.
        binding.placeholderBinding.rootLayout.visibility = View.VISIBLE
        binding.webviewWebview.visibility = View.GONE
        binding.errorBinding.rootLayout.visibility = View.GONE
    }


    /**
     * 显示正常信息
     */
    private fun showWebContent() {
        // Both updateProgress and onPageFinished call this, so without the guard a late progress
        // update or the finish after a failed main page would replace the error panel with the
        // failed page.
        if (mainPageFailed) {
            return
        }
        binding.placeholderBinding.rootLayout.visibility = View.GONE
        binding.webviewWebview.visibility = View.VISIBLE
        binding.errorBinding.rootLayout.visibility = View.GONE
    }

    private fun syncCookies(url: String?) {
        val cookieManager = CookieManager.getInstance()

        var domain: String? = null
        if (url != null) {
            try {
                val urlObj = URL(url)
                // Keeps only scheme and host; the port, path and query are dropped, so cookies are
                // set on the origin.
                domain = urlObj.protocol + "://" + urlObj.host
            } catch (e: Throwable) {
                if (AppContext.debug) {
                    e.printStackTrace()
                }
            }
        }
        if (cookieManager == null || domain.isNullOrEmpty()) {
            return
        }

        // Five cookies carrying package name, version name, version code, channel and Android ID
        // are set on that domain before each load the activity starts.
        cookieManager.setCookie(domain, "pkg=" + DeviceUtils.getPackageName(this))
        cookieManager.setCookie(domain, "vn=" + DeviceUtils.getVersionName(this))
        cookieManager.setCookie(domain, "vc=" + DeviceUtils.getVersionCode(this))
        cookieManager.setCookie(domain, "channel=" + DeviceUtils.getChannel(this))
        cookieManager.setCookie(domain, "cid=" + DeviceUtils.getAndroidId(this))

        if (url != null && url.isEmpty()) {
        }
    }

    private fun bindingOf(activity: WebViewActivity) = activity.binding

    private inner class WebClient : WebViewClient() {

        /**
         * On the first history update after a retry, the list is cleared and the flag reset, so
         * the reloaded page becomes the oldest entry.
         */
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
            if (clearHistoryPending) {
                if (bindingOf(this@WebViewActivity).webviewWebview != null) {
                    bindingOf(this@WebViewActivity).webviewWebview.clearHistory()
                    clearHistoryPending = false
                }
            }
        }

        // http(s) 链接在本页打开，其他链接交给能处理它的外部应用打开
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // With no network the error panel is shown, and returning true stops this navigation.
            if (!NetworkUtils.isNetworkAvailable(this@WebViewActivity)) {
                showErrorState(1)
                return true
            }
            if (IntentUtils.isHttpUrl(url)) {
                // URLs that IntentUtils.isHttpUrl accepts are left for the WebView to load itself.
                return false
            }
            val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val context = AppContext.application.applicationContext
            var isResolvable = false
            try {
                // A failed query counts as unresolvable, so the link is dropped.
                val activities = context.packageManager.queryIntentActivities(viewIntent, 0)
                isResolvable = activities.isNotEmpty()
            } catch (e: Throwable) {
                if (AppContext.debug) {
                    e.printStackTrace()
                }
            }
            // Other schemes never load inside this WebView. They go to an external app if one
            // resolves, and are dropped silently otherwise.
            if (isResolvable) {
                IntentUtils.startActivitySafely(AppContext.application.applicationContext, viewIntent)
            }
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // A new load clears the failure mark so that this page may be shown again.
            mainPageFailed = false
            updateProgress(this@WebViewActivity, 2.0f)
            setProgressBarVisible(this@WebViewActivity, true)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Once the activity is finishing, the screen is no longer updated.
            if (isFinishing) {
                return
            }
            updateProgress(this@WebViewActivity, 100.0f)
            showWebContent()
            setProgressBarVisible(this@WebViewActivity, false)
            // contentLayout is shown only while the WebView has history: hidden on the first page,
            // visible after following a link within the screen.
            bindingOf(this@WebViewActivity).contentLayout
                .setVisibility(if (!bindingOf(this@WebViewActivity).webviewWebview.canGoBack()) View.GONE else View.VISIBLE)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // url here is the activity's intent url, so only failures of that address set the
            // error state; errors on pages reached by links, or on raw-resource content where url
            // is null, leave the screen as it is.
            if (failingUrl == url) {
                mainPageFailed = true
                showErrorState(0)
                setProgressBarVisible(this@WebViewActivity, false)
            }
        }

        // 证书校验失败时不继续加载
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Every certificate error cancels the request; this neither sets mainPageFailed nor
            // shows the error panel.
            handler?.cancel()
        }
    }

}
