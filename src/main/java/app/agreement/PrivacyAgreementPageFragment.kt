/*
 * Dialog page that shows a privacy notice whose embedded user-agreement and privacy-policy labels
 * become tappable links, above two buttons whose actions the host supplies. initView wires
 * debounced clicks to the host's listener fields, then builds the notice as a SpannableString and
 * marks the first occurrence of each label with an AgreementLinkSpan. It also installs a movement
 * method so those spans receive taps. The listener fields are read only when a tap happens, so
 * they may be set any time before then.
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
import app.ui.binding.ToolsStatsBinding
import com.zalnevan.calendar.R

class PrivacyAgreementPageFragment : BaseDialogFragment<ToolsStatsBinding>() {

    /**
     * Optional; while null, the tap that forwards to it does nothing.
     */
    @JvmField
    var firstButtonListener: View.OnClickListener? = null
    @JvmField
    var secondButtonListener: View.OnClickListener? = null

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ToolsStatsBinding {
        return ToolsStatsBinding.inflate(inflater, parent, attachToParent)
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

        val privacyTextPrefix = ResourceUtils.getString(R.string.startup_text_privacy)
        val userAgreementText = ResourceUtils.getString(R.string.setting_user_agreement)
        val privacyText = ResourceUtils.getString(R.string.setting_privacy)
        // An empty or missing prefix sets the view's text to null, so the view is blank and no
        // links are built.
        val text = if (privacyTextPrefix.isNullOrEmpty()) {
            null
        } else {
            val ssb = SpannableString(privacyTextPrefix)
            // If both labels are missing, the prefix is shown as plain text with no links.
            if (userAgreementText.isNullOrEmpty() && privacyText.isNullOrEmpty()) {
                // 用户协议和隐私政策文案都获取失败
            } else {
                if (!userAgreementText.isNullOrEmpty()) {
                    // indexOf finds only the first match, and a label that is absent from the
                    // prefix gets no span. For example, in "Please read User Agreement and Privacy
                    // Policy" the label "User Agreement" starts at 12, so the span covers 12 until
                    // 26.
                    val index = ssb.indexOf(userAgreementText)
                    if (index != -1) {
                        ssb.setSpan(
                            AgreementLinkSpan(0),
                            index,
                            index + userAgreementText.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                if (!privacyText.isNullOrEmpty()) {
                    val index = ssb.indexOf(privacyText)
                    if (index != -1) {
                        ssb.setSpan(
                            AgreementLinkSpan(1),
                            index,
                            index + privacyText.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
            ssb
        }
        binding.thirdText.text = text
        // Without LinkMovementMethod, the ClickableSpans would still be styled but would never
        // receive onClick.
        binding.thirdText.movementMethod = LinkMovementMethod.getInstance()
    }
}
