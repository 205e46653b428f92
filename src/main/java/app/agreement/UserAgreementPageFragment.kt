/*
 * Dialog page that shows the user-agreement notice, makes the agreement and privacy labels inside
 * it clickable, and forwards its two buttons' clicks to listeners set by the host. initView first
 * attaches debounced click handlers that look up the listener fields at tap time. It then wraps
 * the prefix string in a SpannableString, adds an AgreementLinkSpan over the first occurrence of
 * each label, and enables link movement on the text view.
 */
package app.agreement

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseDialogFragment
import app.click.DebouncedClickListener
import app.resource.ResourceUtils
import app.ui.binding.FortuneStatsBinding
import com.zalnevan.calendar.R

class UserAgreementPageFragment : BaseDialogFragment<FortuneStatsBinding>() {

    /**
     * Optional; while null, the matching tap is ignored.
     */
    @JvmField
    var firstButtonListener: View.OnClickListener? = null
    @JvmField
    var secondButtonListener: View.OnClickListener? = null

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FortuneStatsBinding {
        return FortuneStatsBinding.inflate(inflater, parent, attachToParent)
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.firstText.setOnClickListener(object: DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                secondButtonListener?.onClick(v)
            }
        })
        binding.secondText.setOnClickListener(object: DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                firstButtonListener?.onClick(v)
            }
        })

        val userAgreementTextPrefix = ResourceUtils.getString(R.string.startup_text_user_agreement)
        val userAgreementText = ResourceUtils.getString(R.string.setting_user_agreement)
        val privacyText = ResourceUtils.getString(R.string.setting_privacy)
        // An empty or missing prefix yields null text, which clears the view, and skips all span
        // work.
        val text = if (userAgreementTextPrefix.isNullOrEmpty()) {
            null
        } else {
            val ssb = SpannableString(userAgreementTextPrefix)
            // When neither label loaded, the prefix is still shown, just without links.
            if (userAgreementText.isNullOrEmpty() && privacyText.isNullOrEmpty()) {
                // 用户协议和隐私政策文案都获取失败
            } else {
                if (!userAgreementText.isNullOrEmpty()) {
                    // Only the first occurrence is linked, and a label that does not appear in the
                    // prefix (index -1) gets no span. For example, the label "Privacy Policy"
                    // found at index 31 gives a span from 31 until 45.
                    val index = ssb.indexOf(userAgreementText)
                    if (index != -1) {
                        ssb.setSpan(
                            AgreementLinkSpan(
                                0
                            ), index, index + userAgreementText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                if (!privacyText.isNullOrEmpty()) {
                    val index = ssb.indexOf(privacyText)
                    if (index != -1) {
                        ssb.setSpan(
                            AgreementLinkSpan(
                                1
                            ), index, index + privacyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
            ssb
        }
        binding.thirdText.text = text
        // This makes the TextView route touches to the ClickableSpans; without it the links would
        // not respond.
        binding.thirdText.movementMethod = LinkMovementMethod.getInstance()
    }

}
