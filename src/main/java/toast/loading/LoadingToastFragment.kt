/*
 * Shows a loading message in a dialog fragment whose binding is a RowViewHolder wrapping the
 * layout's root LinearLayout and its center TextView. The message may be set before or after the
 * view exists: the setter writes the title only once a view is present, and initView copies in the
 * stored value.
 */
package toast.loading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.base.BaseDialogFragment
import app.ui.item.RowViewHolder
import com.dordenia.common.R

class LoadingToastFragment : BaseDialogFragment<ViewBinding>() {

    var message: String? = null
        set(value) {
            field = value
            if (view != null) {
                (binding as RowViewHolder).title.text = value
            }
        }

    override fun createBinding(inflater: LayoutInflater, group: ViewGroup?, attachToParent: Boolean): ViewBinding {
        val view = inflater.inflate(R.layout.common_toast_tip_loading_layout, group, false)
        if (attachToParent) {
            // Inflating with attach set to false and adding the view by hand keeps the returned
            // root as the inflated view. The group must be non-null whenever attachToParent is
            // true.
            group!!.addView(view)
        }
        val contentId = R.id.common_toast_tip_center_content
        val content = view.findViewById<TextView>(contentId)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(contentId))
        return RowViewHolder(view as LinearLayout, content)
    }

    override fun getDialogWidth(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun initView(savedInstanceState: Bundle?) {
        (binding as RowViewHolder).title.text = message
    }

}
