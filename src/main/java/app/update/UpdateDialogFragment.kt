/*
 * Builds the update dialog's view binding by hand and fills it from an UpdateInfo and the
 * downloaded flag. createBinding inflates the layout and returns a StatLabelsBinding only when all
 * five labels exist. initView casts the binding back, writes the title, version line, description
 * and button texts, and wires both buttons to forwarding listeners. Since initView reads mResponse
 * and downloaded, set them before it runs.
 */
package app.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.base.BaseDialogFragment
import app.common.AppContext
import app.ui.binding.StatLabelsBinding
import com.zalnevan.calendar.R
import java.text.DecimalFormat

/**
 * Update prompt; downloaded swaps the wording and turns the confirm button into install.
 */
class UpdateDialogFragment : BaseDialogFragment<ViewBinding>() {

    /**
     * When this is null, the version name is empty, the size is skipped and the description is
     * cleared.
     */
    var mResponse: UpdateInfo? = null
    var downloaded = false
    @JvmField
    var confirmListener: View.OnClickListener? = null
    @JvmField
    var dismissListener: View.OnClickListener? = null

    override fun createBinding(inflater: LayoutInflater,
                               container: ViewGroup?, attachToParent: Boolean): ViewBinding {
        // The layout is inflated with attachToParent false and added by hand below, so the
        // returned root is the inflated layout itself, not the container.
        val rootView = inflater.inflate(R.layout.update_dialog_layout,
            container, false)
        if (attachToParent) {
            container?.addView(rootView)
        }
        // Every label is required; the first missing one is reported by its resource name
        var missingId = R.id.label_tv_3
        // missingId is advanced before each lookup, so it names the view that failed. For example,
        // if label_tv_3 and label_tv_4 are found but label_tv_5 is not, the message names
        // label_tv_5.
        val labelTv3 = rootView.findViewById<TextView>(R.id.label_tv_3)
        if (labelTv3 != null) {
            missingId = R.id.label_tv_4
            val labelTv4 = rootView.findViewById<TextView>(R.id.label_tv_4)
            if (labelTv4 != null) {
                missingId = R.id.label_tv_5
                val labelTv5 = rootView.findViewById<TextView>(R.id.label_tv_5)
                if (labelTv5 != null) {
                    missingId = R.id.label_tv_1
                    val labelTv1 = rootView.findViewById<TextView>(R.id.label_tv_1)
                    if (labelTv1 != null) {
                        missingId = R.id.label_tv_2
                        val labelTv2 = rootView.findViewById<TextView>(R.id.label_tv_2)
                        if (labelTv2 != null) {
                            // The root must be a LinearLayout, or this cast throws.
                            return StatLabelsBinding(rootView as LinearLayout,
                                labelTv3,
                                labelTv4,
                                labelTv5,
                                labelTv1,
                                labelTv2)
                        }
                    }
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initView(savedInstanceState: Bundle?) {
        // This throws if the binding is null, and the cast assumes createBinding above produced
        // it.
        binding!!.let {
            it as StatLabelsBinding
            val versionName = mResponse?.versionName ?: ""
            if (downloaded) {
                it.titleText.setText(R.string.update_dialog_t3_2)
                val desc = getString(R.string.update_format_new_version_string, versionName)
                it.versionText.text = desc
            } else {
                it.titleText.setText(R.string.update_dialog_t3_1)
                var desc = getString(R.string.update_format_find_new_version, versionName)
                mResponse?.apply {
                    val size = fileSize
                    try {
                        val fmt = DecimalFormat("#.#")
                        // Converts bytes to megabytes with at most one decimal: 1,572,864 bytes
                        // gives 1.5, so the size text is built from 1.5MB, while 1,048,576 bytes
                        // gives 1.
                        val megabytes = fmt.format(size / 1024.0 / 1024.0)
                        desc = "$desc     ${getString(R.string.current_size_desc, "${megabytes}MB")}"
                    } catch (tr: Throwable) {
                        // If formatting fails, desc keeps its text without the size, and the trace
                        // prints only when AppContext.debug is set.
                        if (AppContext.debug) {
                            tr.printStackTrace()
                        }
                    }
                }
                it.versionText.text = desc
            }
            // Confirm and cancel close the dialog first, then forward the click to their
            // listeners.
            it.descText.text = mResponse?.updateDesc
            it.cancelButton.text = getString(R.string.cancel)
            if (downloaded) {
                it.confirmButton.text = getString(R.string.quit)
            } else {
                it.confirmButton.text = getString(R.string.update_now)
            }
            it.confirmButton.setOnClickListener(ForwardClickListener(this))
            it.cancelButton.setOnClickListener(AltForwardClickListener(this))
        }
    }

    companion object {
        private const val DEFAULT_MODE = 0
    }

}
