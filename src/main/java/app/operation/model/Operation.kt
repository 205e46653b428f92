/*
 * Describes one operation entry read from JSON and opens it on request. open first prefers a deep
 * link that is an HTTP URL. Otherwise it dispatches on type to an in-app web page, a browser VIEW
 * intent, or IntentUtils.openUrl with url. Subclasses only add fields or a distinct type.
 */
package app.operation.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.common.AppContext
import app.rx.IntentUtils
import com.zalnevan.calendar.module.web.WebViewActivity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class Operation : Serializable {

    @SerializedName("id")
    private var id: String? = null

    @SerializedName("type")
    private var type: String? = null

    @SerializedName("category")
    var category: String? = null
        private set

    @SerializedName("code")
    private var code: String? = null

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("desc")
    var desc: String? = null
        private set

    @SerializedName("icon_url")
    var iconUrl: String? = null
        private set

    @SerializedName("url")
    private var url: String? = null

    @SerializedName("deep_link")
    private var deepLink: String? = null

    /**
     * A null context does nothing. Any Throwable raised while opening is caught, and its stack
     * trace is printed only when AppContext.debug is set, so a bad url never reaches the caller.
     */
    fun open(context: Context?) {
        if (context == null) {
            return
        }
        try {
            val deepLink = deepLink
            // A non-empty deep link that passes IntentUtils.isHttpUrl takes priority over type and
            // url, and returns before the type switch.
            if (!deepLink.isNullOrEmpty() && IntentUtils.isHttpUrl(deepLink)) {
                IntentUtils.openUrl(context, deepLink)
                return
            }
            // For "web", name becomes the page title. A null or unmatched type falls through and
            // opens nothing, without an error.
            when (type) {
                "web" -> {
                    WebViewActivity.start(context, name, url)
                }

                "download" -> {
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
            if (AppContext.debug) {
                e.printStackTrace()
            }
        }
    }

}
