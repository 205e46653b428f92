/*
 * Shows a confirm dialog with a fixed title, OK and Cancel labels and a message set by the caller.
 * message, both listeners and showSecondButton must be set before the view is built, because
 * initView reads them only once. Each label dismisses the dialog and then calls its listener.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseDialogFragment
import app.click.DebouncedClickListener
import app.resource.ResourceUtils
import app.ui.binding.FourLabelBinding
import com.zalnevan.calendar.R

class ConfirmDialogFragment : BaseDialogFragment<FourLabelBinding>() {


    var message:String? = null
    var positiveClickListener: View.OnClickListener? = null
    var negativeClickListener: View.OnClickListener? = null
    /**
     * false hides the Cancel label, leaving only OK.
     */
    var showSecondButton = true

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FourLabelBinding {
        return FourLabelBinding.inflate(inflater, parent, attachToParent)
    }

    override fun initView(savedInstanceState: Bundle?) {

        binding.rightLabel.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // Dismisses first, then runs the positive listener; with no listener, a tap only
                // closes the dialog.
                dismissSafely()
                positiveClickListener?.onClick(v)
            }
        })
        binding.leftLabel.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // Same order for Cancel: dismiss, then the optional negative listener.
                dismissSafely()
                negativeClickListener?.onClick(v)
            }
        })
        binding.titleLabel.text = ResourceUtils.getString(R.string.dialog_tip_label)
        binding.messageLabel.text = message
        binding.rightLabel.text = ResourceUtils.getString(R.string.ok_ack)
        binding.leftLabel.text = ResourceUtils.getString(R.string.cancel_ack)
        // GONE rather than INVISIBLE, so the hidden label takes no space.
        binding.leftLabel.visibility = if (showSecondButton) View.VISIBLE else View.GONE
    }

}
