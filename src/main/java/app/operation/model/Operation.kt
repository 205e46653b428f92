package app.operation.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.common.AppContext
import app.rx.IntentUtils
import com.zalnevan.calendar.module.web.WebViewActivity
import e.d.b.v.b_2
import java.io.Serializable

/**
 * Fields are filled by deserialization; only category, name, desc and iconUrl can be read outside.
 */
open class Operation : Serializable {

    @b_2("id")
    private var id: String? = null

    @b_2("type")
    private var type: String? = null

    @b_2("category")
    var category: String? = null
        private set

    @b_2("code")
    private var code: String? = null

    @b_2("name")
    var name: String? = null
        private set

    @b_2("desc")
    var desc: String? = null
        private set

    @b_2("icon_url")
    var iconUrl: String? = null
        private set

    @b_2("url")
    private var url: String? = null

    @b_2("deep_link")
    private var deepLink: String? = null

    fun open(context: Context?) {
        if (context == null) {
            return
        }
        // Any failure while opening is swallowed; the trace is printed only in debug builds.
        try {
            val deepLink = deepLink
            // An http deep link takes priority over the type and url; other deep links are
            // ignored.
            if (!deepLink.isNullOrEmpty() && IntentUtils.isHttpUrl(deepLink)) {
                IntentUtils.openUrl(context, deepLink)
                return
            }
            // An unknown or null type opens nothing.
            when (type) {
                "web" -> {
                    WebViewActivity.start(context, name, url)
                }

                "download" -> {
                    // The url is handed to whatever activity handles ACTION_VIEW for it.
                    val browserIntent =
                        Intent().apply {
                            action = Intent.ACTION_VIEW
                            data = Uri.parse(url)
                        }
                    IntentUtils.startActivitySafely(context, browserIntent)
                }

                "native" -> {
                    IntentUtils.openUrl(context, url)
                }
            }
        } catch (e: Throwable) {
            if (AppContext.isDebug) {
                e.printStackTrace()
            }
        }
    }

}
