/*
 * A confirm dialog set up through public properties. message and showNegativeButton are read only
 * in initView, so they must be set before the view is built. The two listeners are looked up at
 * click time instead. Title and button labels always come from string resources.
 */
package com.zalnevan.calendar.common.widget

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zalnevan.calendar.R
import com.dordenia.common.app.BaseDialogFragment
import lib.calendar.common.view.listener.AbstractClickListener
import lib.kit.util.res.ResourceUtils

class CommonDialog : BaseDialogFragment() {
    var message: String? = null
    var showNegativeButton = true
    var positiveListener: View.OnClickListener? = null
    var negativeListener: View.OnClickListener? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_dialog_layout
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val titleView = view.findViewById<TextView>(R.id.dialog_title)
        val messageView = view.findViewById<TextView>(R.id.dialog_message)
        val positiveBtn = view.findViewById<TextView>(R.id.dialog_positive_btn)
        val negativeBtn = view.findViewById<TextView>(R.id.dialog_negative_btn)
        // Each wrapper reads its listener property when clicked rather than when attached, so a
        // listener set after the view exists still fires, and a null one makes the click do
        // nothing.
        positiveBtn?.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(v: View) {
                positiveListener?.onClick(v)
            }
        })
        negativeBtn?.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(v: View) {
                negativeListener?.onClick(v)
            }
        })
        titleView?.setText(ResourceUtils.getString(R.string.common_dialog_title))
        messageView?.setText(message)
        positiveBtn?.setText(ResourceUtils.getString(R.string.common_dialog_confirm_text))
        negativeBtn?.setText(ResourceUtils.getString(R.string.common_dialog_cancel_text))
        // GONE rather than INVISIBLE, so a hidden cancel button leaves no blank space.
        negativeBtn?.setVisibility(if (showNegativeButton) View.VISIBLE else View.GONE)
    }

    override fun onViewDestroyed() {
    }

}
