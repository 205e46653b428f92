/*
 * Provides a generic base DialogFragment that inflates a ViewBinding and styles the dialog window.
 * onCreate picks a transparent no-title style. onCreateView then sets the dialog's cancel
 * behaviour and window: transparent background, 0.5 dim, no padding, width, wrap-content height,
 * gravity and an optional animation. It then creates the binding through createBinding and calls
 * initView before returning the binding root. Subclasses supply the binding and initialisation,
 * and may override the width, gravity and animation hooks. showSafely and dismissSafely wrap show
 * and dismissAllowingStateLoss so that failures are only printed in debug builds.
 */
package app.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import app.common.AppContext
import app.rx.DensityUtils
import com.dordenia.common.R

/**
 * 包含viewBinding处理/Dialog窗口样式处理
 */

abstract class BaseDialogFragment<T : ViewBinding> : DialogFragment() {

    /**
     * Combined with isCancelable in onCreateView, and read only there, so it must be set before
     * the view is created.
     */
    @JvmField
    var cancelOutside = true

    /**
     * Assigned in onCreateView, so reading it before the first view creation throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: T
    private val handler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.common_transparent_dialog_style
        )
    }

     /**
      * Any throwable from the superclass call is swallowed and printed only when AppContext.debug
      * is set.
      */
     override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace();
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When dialog is null, all window styling is skipped and only the binding is created.
        val dialogInterface = dialog
        if (dialogInterface != null) {
            // Example: cancelOutside true with isCancelable false gives false, so neither back
            // press nor an outside touch closes the dialog.
            try {
                // 去除标题栏
                dialogInterface.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // DialogFragment has applied isCancelable to the dialog already; keep it in force
                val cancelable = cancelOutside && isCancelable
                // 点击其他区域是否可以关闭 默认开启
                dialogInterface.setCanceledOnTouchOutside(cancelable)
                // 是否可取消 默认开启
                dialogInterface.setCancelable(cancelable)

                val window = dialogInterface.window
                if (window != null) {
                    // 去除背景色
                    window.setBackgroundDrawableResource(R.color.common_transparent)
                    // 屏幕变暗程度 0f-1f
                    window.setDimAmount(0.5f)
                    // 去除边距
                    window.decorView.setPadding(0, 0, 0, 0)
                    // Width and gravity come from overridable functions, read once per view
                    // creation.
                    window.attributes.width = getDialogWidth()
                    window.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes.gravity = getGravity()
                    // -1 means the default window animation is kept; getAnimationStyle is called
                    // twice here, so an override should return the same value each time.
                    if (getAnimationStyle() != -1) {
                        window.setWindowAnimations(getAnimationStyle())
                    }
                }
            } catch (e: Throwable) {
                if (AppContext.debug) {
                    e.printStackTrace();
                }
            }
        }

        // attachToParent is false because the returned root is attached by the framework, not by
        // the inflater.
        binding = createBinding(inflater, container, false)
        initView(savedInstanceState)
        return binding.root
    }

    /**
     * 显示Dialog
     */
    fun showSafely(manager: FragmentManager, tag: String?) {
        try {
            show(manager, tag)
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 关闭对话框
     */
    fun dismissSafely() {
        // dismissAllowingStateLoss lets dismissal proceed after state has been saved; any other
        // throwable is swallowed.
        try {
            dismissAllowingStateLoss()
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 下面的这些在绝大多数的情况下不需要再重写
     */

    protected open fun getDialogWidth(): Int {
            // Example: a 1080 px screen with 60 dp equal to 180 px gives a dialog width of 900 px,
            // leaving a 30 px margin on each side when centred.
            val width = DensityUtils.getScreenWidth()
            val xOffset =
                DensityUtils.dpToPx(60f).toInt()
            return width - xOffset
        }

    /**
     * 窗口动画样式, 返回-1时不设置
     */
    @StyleRes
    protected open fun getAnimationStyle(): Int =-1

    /**
     * 默认的显示位置
     */
    protected open fun getGravity(): Int =Gravity.CENTER_VERTICAL


    /**
     * 子Fragment需要实现不同的视图
     */
    protected abstract fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): T

    /**
     * 初始化视图数据 比如recyclerView
     */
    protected abstract fun initView(savedInstanceState: Bundle?)


}
