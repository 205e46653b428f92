/*
 * Provides a base Fragment that keeps one ViewBinding for its whole lifetime, applies an immersive
 * status bar, runs a one-time deferred load and posts tasks to the main thread. onCreate calls
 * initData. onCreateView creates the binding only once, detaches the retained root from any old
 * parent on later calls, and calls initListener every time. onViewCreated sets up ImmersionBar
 * when getStatusBarView returns a view, calls initView only for a freshly created binding, then
 * checks the lazy-load gate. The gate, also checked from setUserVisibleHint, posts one task once
 * the view is initialised and the fragment is user-visible; onDestroy clears pending handler work.
 */
package app.base

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.common.AppContext
import app.eventbus.RxEventBus
import com.gyf.immersionbar.ImmersionBar
import java.lang.ref.SoftReference

/**
 * 包含viewBinding处理/沉浸式处理/懒加载逻辑/任务队列
 */

abstract class BaseFragment<T : ViewBinding> : Fragment() {

    companion object{
        private const val defaultFlag =
            0
    }

    /**
     * Kept across onDestroyView so the same view hierarchy is reused when the view is recreated.
     */
    private var binding: T? = null
    /**
     * Main-thread handler behind postTask; it holds the fragment only through a SoftReference.
     */
    private val handler = WeakHandler(this)

    // true: 已在onViewCreated中调用过initView
    // false: binding刚创建, initView尚未调用
    private var viewInitialized = false

    // 是否已经加载过一次了
    private var loadRequested = false

    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): T

    /**
     * 初始化原始数据
     */
    protected open fun initData() {
    }

    /**
     * 初始化View
     */
    protected abstract fun initView(view: View)

    /**
     * 初始化监听
     */
    protected open fun initListener() {
    }

    /**
     * A null runnable is ignored; a delay of zero or less posts to the end of the main queue
     * instead of delaying.
     */
    fun postTask(runnable: Runnable?, delayMillis: Long) {
        if (runnable == null) {
            return
        }
        if (delayMillis > 0) {
            handler.postDelayed(runnable, delayMillis)
        } else {
            handler.post(runnable)
        }
    }

    /**
     * Handler收到消息时的回调
     */
    protected open fun onMessage() {}
    /**
     * 界面可见(onResume)时的回调
     */
    protected open fun onVisible() {}

    /**
     * 懒加载: runs once, posted after the view exists and the fragment is visible.
     */
    protected open fun onLazyLoad() {
    }

    /**
     * 状态栏布局
     */
    protected open fun getStatusBarView(): View? {
        return null
    }

    /**
     * Throws NullPointerException when no binding has been created yet.
     */
    fun getBinding(): T = binding!!

    /**
     * All three conditions must hold, so whichever of onViewCreated or setUserVisibleHint comes
     * last triggers it. loadRequested is never reset, so later views or visibility changes never
     * post again.
     */
    private fun lazyLoad() {
        if (!loadRequested && userVisibleHint && viewInitialized) {
            loadRequested = true
            postTask(OwnerCleanupRunnable(this), 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 设置沉浸式状态栏
        val statusBarView: View? = getStatusBarView()

        // ImmersionBar is set up only when a subclass supplies a status bar view; failures are
        // printed in debug only.
        if (statusBarView != null) {
            try {
                ImmersionBar.with(this)
                    .navigationBarColorInt(Color.BLACK)
                    .navigationBarEnable(true)
                    .statusBarDarkFont(false)
                    .keyboardEnable(false)
                    .statusBarView(statusBarView)
                    .init()
            } catch (e: Throwable) {
                if (AppContext.debug) {
                    e.printStackTrace()
                }
            }
        }
        // Skipped when onCreateView reused the existing binding, so initView runs once per binding
        // rather than once per view creation.
        if (!viewInitialized) {
            viewInitialized = true
            initView(view)
        }
        lazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view destruction, although the binding itself is kept for reuse.
        RxEventBus.unsubscribe(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (binding == null) {
            binding = createBinding(inflater, container, false)
            viewInitialized = false
        } else {
            // On recreation the retained root may still be attached to the old container; it is
            // removed first because adding a view that already has a parent throws
            // IllegalStateException.
            val view: View = binding!!.root
            try {
                val parent: ViewParent? = view.parent

                if (parent != null && parent is ViewGroup) {
                    parent.removeView(view)
                }
            } catch (e: Throwable) {
                if (AppContext.debug) {
                    e.printStackTrace()
                }
            }
        }
        // Runs on every onCreateView, including reuse of the binding, so listeners are set again
        // each time.
        initListener()
        return binding!!.root
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    override fun onDestroy() {
        // Clearing with null drops every pending runnable and message, so tasks from postTask do
        // not run after destruction.
        super.onDestroy()
        // 完成回收handler
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Forwards each message to the fragment's onMessage while the SoftReference still yields the
     * fragment; runnables posted through post run directly and never reach handleMessage.
     */
    private class WeakHandler<K : ViewBinding>(fragment: BaseFragment<K>) :
        Handler(Looper.getMainLooper()) {
        private val mFragmentRef: SoftReference<BaseFragment<K>?>

        init {
            mFragmentRef = SoftReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            val fragment: BaseFragment<K>? = mFragmentRef.get()
            fragment?.onMessage()
        }
    }
}
