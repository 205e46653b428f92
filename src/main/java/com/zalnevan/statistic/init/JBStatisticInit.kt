package com.zalnevan.statistic.init

import android.app.Activity

import app.stat.lifecycle.ActiveEventReporter
import app.stat.lifecycle.StatLifecycleCallbacks
import io.reactivex.schedulers.Schedulers

object JBStatisticInit: StatLifecycleCallbacks() {

    private val pingRunnable: Runnable = ActiveEventReporter.INSTANCE

    /**
     * Each resume posts the same PingRunnable to the statistics thread, so the ping runs after the
     * resume callback returns.
     */
    override fun onActivityResumed(activity: Activity) {
        // the statistics thread: the stat database may not be queried on the main thread
        Schedulers.single().scheduleDirect(pingRunnable)
    }
}
