/*
 * Dialog for the stay protocol notice. The confirm and cancel buttons forward to confirmListener
 * and cancelListener. The two protocol keywords found in the stay content are marked with LinkSpan
 * spans. LinkMovementMethod makes those spans tappable. Each listener is read on click, so it can
 * be assigned after the dialog is shown.
 */
package com.zalnevan.calendar.splash.protocol

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import lib.app.calendar.protocol.span.LinkSpan
import lib.app.widget.click.listener.AbstractClickListener
import lib.base.core.res.ResourceUtils

import com.zalnevan.calendar.R
import com.dordenia.common.app.BaseDialogFragment

class ProtocolStayDialog : BaseDialogFragment() {

    /**
     * A listener left null makes its button a no-op.
     */
    var confirmListener: View.OnClickListener? = null
    var cancelListener: View.OnClickListener? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val protocolText: TextView? = view.findViewById(R.id.protocol_view_tips)
        val cancelButton: View? = view.findViewById(R.id.protocol_view_cancel)
        val confirmButton: View? = view.findViewById(R.id.protocol_view_confirm)

        confirmButton?.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(view: View) {
                confirmListener?.onClick(view)
            }
        })
        cancelButton?.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(view: View) {
                cancelListener?.onClick(view)
            }
        })

        val contentText = ResourceUtils.getString(R.string.protocol_content_stay)
        val protocolFront = ResourceUtils.getString(R.string.protocol_keyword_front)
        val protocolBack = ResourceUtils.getString(R.string.protocol_keyword_back)
        if(null != protocolText) {
            // Mark the protocol keywords inside the content as clickable links
            val span = when {
                // Empty content sets the text view to null.
                contentText.isNullOrEmpty() -> null
                // If both keywords are empty, the content is shown as plain text.
                protocolFront.isNullOrEmpty() && protocolBack.isNullOrEmpty() -> SpannableString(contentText)
                else -> {
                    val content = SpannableString(contentText)
                    if(!protocolFront.isNullOrEmpty()) {
                        // Only the first occurrence of each keyword is linked, and a keyword
                        // missing from the content gets no span. For "See A or B" with back
                        // keyword "B", the span covers 9 to 10.
                        val index = content.indexOf(protocolFront)
                        if(-1 != index) {
                            // Front keyword links use 0 and back keyword links use 1.
                            content.setSpan(LinkSpan(0), index, index + protocolFront.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    if(!protocolBack.isNullOrEmpty()) {
                        val index = content.indexOf(protocolBack)
                        if(-1 != index) {
                            content.setSpan(LinkSpan(1), index, index + protocolBack.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }

                    content
                }
            }
            protocolText.text = span
        }
        // Needed for the clickable spans to react to touches.
        protocolText?.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onViewDestroyed() {

    }

    override fun getLayoutId(): Int {
        // The stay layout. Otherwise this dialog matches ProtocolKindlyDialog.
        return R.layout.protocol_stay_content_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
