/*
 * Base fragment that reuses its inflated view when the view is recreated and runs a one-time lazy
 * load. onCreateView inflates getLayoutId only once. On later calls it detaches the cached view
 * from its old parent and returns it. onViewCreated applies ImmersionBar when getStatusBarView
 * returns a view, calls initView only for a newly inflated view, then calls loadIfVisible.
 * loadIfVisible is also called from setUserVisibleHint, so the load fires from whichever of these
 * two events happens last. postTask queues work on a main-looper handler, and onDestroy clears
 * that handler's queue.
 */
package com.dordenia.common.app

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import lib.base.core.DebugConfig
import lib.base.core.fragment.FragmentHelper

import com.gyf.immersionbar.ImmersionBar

import java.lang.ref.SoftReference

abstract class KiiBaseFragment : Fragment() {

    /**
     * Bound to the main looper, so posted tasks run on the UI thread. Its queue is emptied in
     * onDestroy.
     */
    private val handler: Handler = WeakHandler(this)

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Kept after onDestroyView so that the same view is handed back when the fragment's view is
     * recreated.
     */
    private var contentView: View? = null

    /**
     * Set in onViewCreated and reset only when a new view is inflated. It keeps initView to one
     * call per inflated view.
     */
    private var viewInitialized = false
    /**
     * Never reset, so onLazyLoad runs at most once for each fragment instance.
     */
    private var dataLoaded = false

    abstract fun initView(contentView: View)
    open fun onLazyLoad() {}
    open fun onViewInflated() {}

    open fun onViewDestroyed() {}
    open fun getStatusBarView(): View? { return null }


    /**
     * A null runnable is ignored. A delay of 0 or less posts the task straight to the queue.
     */
    fun postTask(runnable: Runnable?, delay: Long) {
        if(runnable == null) {
            return
        }

        if(delay > 0) {
            handler.postDelayed(runnable, delay)
        } else {
            handler.post(runnable)
        }
    }

    // Triggers the lazy load once, when the view is initialized and visible to the user
    fun loadIfVisible() {
        // A pager page that is created off-screen fails here in onViewCreated, then loads when
        // setUserVisibleHint(true) arrives.
        if(!dataLoaded && userVisibleHint && viewInitialized) {
            dataLoaded = true
            onLazyLoad()
        }
        if(userVisibleHint && viewInitialized) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if(null == contentView) {
            contentView = inflater.inflate(getLayoutId(), container, false)
            // A fresh view needs initView again, so the guard is cleared.
            viewInitialized = false
        } else {
            try {
                // The cached view may still belong to the previous container. Adding a view that
                // already has a parent makes ViewGroup throw, so it is removed first.
                val parent = contentView!!.parent
                if(parent is ViewGroup) {
                    parent.removeView(contentView!!)
                }
            } catch (e: Throwable) {
                if(DebugConfig.isDebug) {
                    e.printStackTrace()
                }
            }
        }

        // Called on every onCreateView, both for a new inflate and for reuse of the cached view.
        onViewInflated()
        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, so delayed tasks never run
        // after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FragmentHelper.unregister(this)
        onViewDestroyed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val statusBarView = this.getStatusBarView()
        if(null != statusBarView) {
            try {
                // A failure here is swallowed, and initView below still runs.
                ImmersionBar.with(this)
                        .statusBarView(statusBarView)
                        .init()
            } catch (e: Throwable) {
                if(DebugConfig.isDebug) {
                    e.printStackTrace()
                }
            }
        }

        if(!viewInitialized) {
            viewInitialized = true
            this.initView(view)
        }

        loadIfVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // If the view is already initialized, becoming visible can trigger the lazy load here.
        loadIfVisible()
    }

    class WeakHandler(fragment: KiiBaseFragment) : Handler(Looper.getMainLooper()) {

        /**
         * The fragment is held through a SoftReference, so the handler alone does not keep it
         * strongly reachable.
         */
        private val fragmentRef: SoftReference<KiiBaseFragment> = SoftReference(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()
        }
    }

}
