/*
 * Link span for the agreement notices: it draws its text in one fixed color with no underline, and
 * on click it opens one of two agreement web pages in WebViewActivity. The constructor's linkType
 * picks the page, and the fragments that build the notice text attach one span per label.
 */
package app.agreement

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.common.AppContext
import app.resource.ResourceUtils
import com.zalnevan.calendar.R
import com.zalnevan.calendar.module.web.WebViewActivity

internal class AgreementLinkSpan(private val linkType: Int) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1A7DC2")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            // Only 0 (user agreement) and 1 (privacy policy) are handled, and any other value
            // makes the click do nothing. The application context is used, so no activity
            // reference is kept.
            when (linkType) {
                0 -> {
                    WebViewActivity.start(
                        AppContext.application.applicationContext,
                        ResourceUtils.getString(R.string.setting_user_agreement),
                        "https://cdn.calendar-host.example/wnl/xieyi/user.html"
                    )
                }
                1 -> {
                    WebViewActivity.start(
                        AppContext.application.applicationContext,
                        ResourceUtils.getString(R.string.setting_privacy),
                        "https://cdn.calendar-host.example/wnl/xieyi/privacy.html"
                    )
                }
            }
        }
    }
