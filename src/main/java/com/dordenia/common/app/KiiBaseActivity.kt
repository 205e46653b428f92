/*
 * Base activity that builds its view binding, registers with ActivityStackManager and runs
 * subclass hooks in a fixed order: intent extras, binding and content view, font reset, immersion
 * bar, initView, initData. Work posted through postTask runs on a main-looper handler, and
 * onDestroy drops whatever is still queued, so those tasks never run on a destroyed page.
 */
package com.dordenia.common.app

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

import com.gyf.immersionbar.ImmersionBar

import app.common.AppContext
import app.base.ActivityLifecycleRunnable
import app.activity.ActivityStackManager
import app.eventbus.RxEventBus

import java.lang.ref.SoftReference

abstract class KiiBaseActivity<T : ViewBinding> : AppCompatActivity() {

    /**
     * Assigned in onCreate before initView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: T
    /**
     * Wall-clock milliseconds taken right after super.onCreate; stays 0 until then.
     */
    protected var startTime: Long = 0

    /**
     * The handler keeps only a soft reference, so a queued message does not strongly hold a
     * finished activity.
     */
    private val handler = ActivityHandler(this)

    /**
     * Runs before createBinding, so overrides must not touch binding; values read here are ready
     * for initView and initData.
     */
    protected open fun handleIntentExtras(extras: Bundle?) {

    }
    protected abstract fun createBinding(inflater: LayoutInflater): T
    protected abstract fun initView()
    protected open fun initData() {}
    open fun onReady() {}

    /**
     * Outside font auto mode, a font scale other than 1.0 is reset to defaults, so system font
     * size never changes layouts here.
     */
    override fun getResources(): Resources? {
        if (AppContext.fontAutoMode) {
            return super.getResources()
        }

        val resources = super.getResources()
        if (resources != null) {
            val defaultMode = resources.configuration?.fontScale == 1.0f
            if (!defaultMode) {
                val config = Configuration()
                config.setToDefaults()
                resources.updateConfiguration(config, resources.displayMetrics)
            }
        }
        return resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (!AppContext.fontAutoMode && newConfig.fontScale != 1.0f) {
            // Reading the property calls getResources, which resets the font scale to the default.
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()

        ActivityStackManager.add(this)
        // Extras are null when the intent carries none, so overrides must accept null.
        handleIntentExtras(intent?.extras)

        binding = createBinding(layoutInflater)
        setContentView(binding.root)
        // The result is ignored; the call applies the font scale reset when font auto mode is off.
        getResources()
        // Runs after setContentView, so a status bar view taken from the binding already exists.
        initImmersionBar()
        initView()
        initData()
        // With delay 0 this goes through handler.post, so the runnable runs after onCreate
        // returns.
        postTask(ActivityLifecycleRunnable(this), 0)
    }

    /**
     * Final so this teardown always runs; subclass cleanup belongs in onPageDestroy, which runs
     * last.
     */
    final override fun onDestroy() {
        super.onDestroy()
        RxEventBus.unsubscribe(this)
        ActivityStackManager.remove(this)
        // A null token removes every pending runnable and message, delayed ones included.
        handler.removeCallbacksAndMessages(null)
        onPageDestroy()
    }

    protected open fun onPageDestroy() {
    }

    protected open fun getStatusBarView(): View? {
        return null
    }

    protected open fun initImmersionBar() {
        // With no status bar view, no immersion setup happens.
        val statusBarView = getStatusBarView() ?: return
        runCatching {
            ImmersionBar.with(this)
                .navigationBarColorInt(Color.BLACK)
                .navigationBarEnable(true)
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .statusBarView(statusBarView)
                .init()
        }.onFailure {
            if (AppContext.debug) {
                it.printStackTrace()
            }
        }
    }

    fun postTask(task: Runnable?, delay: Long) {
        if (task == null) {
            return
        }

        // Zero or negative delays use post; for example, delay -5 queues the task at once.
        if (delay > 0) {
            handler.postDelayed(task, delay)
        } else {
            handler.post(task)
        }
    }

    fun postDelayed(task: Runnable?, delay: Long) = postTask(task, delay)

    private class ActivityHandler<K : ViewBinding>(activity: KiiBaseActivity<K>) : Handler(Looper.getMainLooper()) {
        private val activityRef = SoftReference(activity)
        // Posted runnables never reach this method, because Handler runs a message's callback
        // directly; plain messages reach onHandleMessage only while the activity is still
        // referenced.
        override fun handleMessage(msg: Message) {
            activityRef.get()?.onHandleMessage()
        }
    }

    protected open fun onHandleMessage() {}

}
