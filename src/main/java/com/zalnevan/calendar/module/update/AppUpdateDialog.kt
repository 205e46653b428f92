/*
 * Update prompt dialog filled from updateInfo. forceUpdate chooses the title, the content text and
 * the left button label. initView reads these fields once, so they must be set before the view is
 * created. Both buttons dismiss the dialog with state loss allowed, then forward the click to
 * leftClickListener or rightClickListener.
 */
package com.zalnevan.calendar.module.update

import android.os.Bundle
import android.view.View
import android.widget.TextView

import lib.app.calendar.update.model.UpdateInfo
import lib.base.core.DebugConfig

import com.zalnevan.calendar.R
import com.dordenia.common.app.BaseDialogFragment

import java.text.DecimalFormat

class AppUpdateDialog : BaseDialogFragment() {

    // action 0 handles the left button, action 1 the right one
    private class ActionClickListener(private val action: Int, private val owner: Any) : View.OnClickListener {

        /**
         * The dialog is dismissed before the user's listener runs, so a listener that shows
         * another dialog does so after this one is dismissed.
         */
        override fun onClick(view: View) {
            when (action) {
                0 -> {
                    (owner as AppUpdateDialog).dismissAllowingStateLoss()
                    owner.leftClickListener?.onClick(view)
                }
                1 -> {
                    (owner as AppUpdateDialog).dismissAllowingStateLoss()
                    owner.rightClickListener?.onClick(view)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * If this is null, the version name is formatted as an empty string and the description text
     * is set to null.
     */
    var updateInfo: UpdateInfo? = null
    var forceUpdate = false

    /**
     * Looked up at click time, so these can be assigned after the view exists. A null listener
     * only dismisses.
     */
    var leftClickListener: View.OnClickListener? = null
    var rightClickListener: View.OnClickListener? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val contentTitle: TextView? = view.findViewById(R.id.common_update_content_title)
        val contentText: TextView? = view.findViewById(R.id.common_update_content_content)
        val contentDesc: TextView? = view.findViewById(R.id.common_update_content_desc)
        val contentLeft: TextView? = view.findViewById(R.id.common_update_content_left)
        val contentRight: TextView? = view.findViewById(R.id.common_update_content_right)


        // The forced text never includes the file size.
        if(forceUpdate) {
            contentTitle?.setText(R.string.common_update_tips_subtitle_force)
            val string = getString(R.string.common_update_tips_content_force, updateInfo?.versionName ?: "")
            contentText?.setText(string)
        } else {
            contentTitle?.setText(R.string.common_update_tips_subtitle)

            var string = getString(R.string.common_update_tips_content, updateInfo?.versionName ?: "")
            // fileSize is treated as bytes and shown in MB with at most one decimal. For example,
            // 5767168 / 1024 / 1024 = 5.5 gives "5.5MB", and 15728640 gives "15MB" because "#.#"
            // drops a zero decimal.
            val size = updateInfo?.fileSize
            if(null != size) {
                try {
                    val format = DecimalFormat("#.#").format(size / 1024.0/1024.0).toString() + "MB"
                    // Five spaces separate the size note from the version text.
                    string += "     ${getString(R.string.common_update_tips_size, format)}"
                } catch (e: Throwable) {
                    if(DebugConfig.isDebug) {
                        e.printStackTrace()
                    }
                }
            }
            contentText?.setText(string)
        }

        contentDesc?.setText(updateInfo?.updateDesc)

        contentRight?.setText(getString(R.string.common_update_btn_right))

        if(forceUpdate) {
            contentLeft?.setText(getString(R.string.common_update_btn_left_force))
        } else {
            contentLeft?.setText(getString(R.string.common_update_btn_left))
        }

        // The action codes 0 and 1 match the branches in ActionClickListener.onClick.
        contentLeft?.setOnClickListener(ActionClickListener(0, this))
        contentRight?.setOnClickListener(ActionClickListener(1, this))
    }

    override fun onViewDestroyed() {

    }

    override fun getLayoutId(): Int {
        return R.layout.common_update_content_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
