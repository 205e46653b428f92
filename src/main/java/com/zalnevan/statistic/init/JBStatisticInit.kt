package com.zalnevan.statistic.init

import android.app.Activity
import android.os.Handler
import android.os.Looper

import app.module.stat.lifecycle.PingRunnable
import app.stat.lifecycle.StatLifecycleCallbacks

object JBStatisticInit: StatLifecycleCallbacks() {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val pingRunnable: Runnable = PingRunnable

    /**
     * Each resume posts the same PingRunnable to the main looper, so the ping runs after the
     * resume callback returns.
     */
    override fun onActivityResumed(activity: Activity) {
        mainHandler.post(pingRunnable)
    }
}
