/*
 * Base for dialog fragments that take their layout from a subclass and give the dialog window a
 * fixed look. Subclasses supply getLayoutId and initView. onCreateView first styles the window:
 * transparent background, 0.5 dim, width from dialogWidth, wrap-content height, gravity, and an
 * optional animation. It then inflates the layout and passes it to initView. The show, showNow,
 * dismiss and dismissAllowingStateLoss calls, and onActivityCreated, catch every Throwable from
 * the framework, so callers never see a failure. A stack trace is printed only when
 * DebugConfig.isDebug is true. onDestroyView calls onViewDestroyed after the framework teardown.
 */
package com.dordenia.common.app

import android.content.res.Resources
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import lib.base.core.DebugConfig
import lib.base.core.dialog.BackKeyListener
import lib.base.core.display.DisplayUtils

import com.dordenia.common.R

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Screen width from the system display metrics minus 60dp. For example, 1080px less a
     * dpToPx(60f) of 180 gives 900px. Subclasses may override it.
     */
    open val dialogWidth: Int
        get() {
            return Resources.getSystem().displayMetrics.widthPixels - DisplayUtils.dpToPx(60f).toInt()
        }

    /**
     * Read only in onCreateView, so it must be set before the dialog's view is created to have any
     * effect.
     */
    var cancelOnTouchOutside: Boolean = true

    @LayoutRes
    abstract fun getLayoutId() : Int
    abstract fun initView(contentView: View, savedInstanceState: Bundle?)

    open fun onViewDestroyed() {}
    /**
     * Copied into the window gravity in onCreateView.
     */
    open fun getGravity(): Int { return Gravity.CENTER_VERTICAL}
    /**
     * -1 means no custom animation, and onCreateView then skips setWindowAnimations.
     */
    open fun getAnimationStyle() : Int {return -1}

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Throwable) {
            if(DebugConfig.isDebug) {
                e.printStackTrace()
            }
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            if(DebugConfig.isDebug) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
        } catch (e: Throwable) {
            if(DebugConfig.isDebug) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the framework builds the dialog, so that the no-title style
        // and transparent theme apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_transparent_dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog is null when the fragment is not shown as a dialog. Window setup is then
        // skipped and only the layout is inflated.
        val dialog = dialog
        if(null != dialog) {
            try {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)

                val window = dialog.window
                if(null != window) {
                    window.setBackgroundDrawableResource(R.color.common_transparent)
                    window.setDimAmount(0.5f)
                    window.decorView.setPadding(0, 0, 0, 0)

                    // The window attributes are changed in place. The width comes from dialogWidth
                    // and the height wraps the content.
                    window.attributes.width = this.dialogWidth
                    window.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes.gravity = this.getGravity()

                    if (this.getAnimationStyle() != -1) {
                        window.setWindowAnimations(this.getAnimationStyle())
                    }
                }

                dialog.setOnKeyListener(BackKeyListener(this))
            } catch (e: Throwable) {
                if(DebugConfig.isDebug) {
                    e.printStackTrace()
                }
            }
        }

        // attachToRoot is false because the framework attaches the returned view to the dialog
        // itself.
        val contentView = inflater.inflate(getLayoutId(), container, false)
        this.initView(contentView, savedInstanceState)
        return contentView
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Throwable) {
            if(DebugConfig.isDebug) {
                e.printStackTrace()
            }
        }
    }

    override fun showNow(manager: FragmentManager?, tag: String?) {
        try {
            super.showNow(manager, tag)
        } catch (e: Throwable) {
            if(DebugConfig.isDebug) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the framework's result. It returns 0 when the framework call throws.
     */
    override fun show(transaction: FragmentTransaction?, tag: String?): Int {
        try {
            return super.show(transaction, tag)
        } catch (e: Throwable) {
            if(DebugConfig.isDebug) {
                e.printStackTrace()
            }
        }
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView, so subclasses see the view already torn down.
        this.onViewDestroyed()
    }
}
