/*
 * Shows a loading indicator as a dialog whose layout comes from the base dialog fragment, copying
 * `tipText` into the centre text view once when the view is built and sizing the dialog to its
 * content.
 */
package com.dordenia.common.widget

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dordenia.common.R
import com.dordenia.common.app.BaseDialogFragment

/**
 *  Loading toast shown as a dialog with an optional tip text.
 */
class LoadingToast : BaseDialogFragment() {

    /**
     * Read only in `initView`, so set it before the dialog's view is created; later changes do not
     * update the shown text.
     */
    var tipText: String? = null

    override fun getLayoutId(): Int {
        return R.layout.common_toast_tip_loading_layout
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        // The safe call skips the assignment if the layout lacks this view.
        root.findViewById<TextView>(R.id.common_toast_tip_center_content)?.let {
            it.text = tipText
        }
    }

    override fun onViewDestroyed() {}

    override fun getDialogWidth(): Int {
        // Lets the dialog shrink to its content's width.
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
