/*
 * Base application that sets shared app state once per process and then calls either onMainProcess
 * or onOtherProcess. attachBaseContext gives each non-main process its own WebView data directory.
 * onCreate fills the AppContext flags, initializes Paper, copies common params into StringCache,
 * stores the base URL, installs an RxJava error handler and runs ThreadFixInitializer on an IO
 * thread. The memory callbacks pass cache trimming on to Glide, and failures there are printed
 * only in debug mode.
 */
package com.dordenia.common.app

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView

import com.bumptech.glide.Glide

import app.common.AppContext
import app.base.RxErrorLogger
import app.base.ThreadFixInitializer
import app.download.BaseUrlHolder
import app.memory.StringCache
import app.rx.closeQuietly

import io.paperdb.Paper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.FileReader

abstract class KiiBaseApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        base?.runCatching {
            // setDataDirectorySuffix exists only from API 28, so older devices skip the suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                var processName: String? = null
                try {
                    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                    if (activityManager != null) {
                        // Each entry describes a process of this app; the one whose pid equals
                        // ours gives the current process name.
                        for (info in activityManager.runningAppProcesses) {
                            if (info.pid == android.os.Process.myPid()) {
                                processName = info.processName
                                break
                            }
                        }
                    }
                } catch (e: Throwable) {
                    if (AppContext.debug) {
                        e.printStackTrace()
                    }
                }
                // Each process other than the main one gets its own WebView data directory
                if (processName != packageName) {
                    // Called in attachBaseContext because the suffix must be set before the
                    // process uses any WebView. A null name, as after a failed lookup, still gets
                    // the suffix "fix" and does not share the main directory.
                    WebView.setDataDirectorySuffix(processName ?: "fix")
                }
            }
        }?.onFailure {
            if (AppContext.debug) {
                it.printStackTrace()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, because onLowMemory, onTrimMemory and other code read
        // AppContext.application.
        AppContext.application = this

        val params = Bundle()
        params.putString("args_logger_tag", "JB-CALENDAR")
        params.putBoolean("args_debug_mode", isDebugMode())
        params.putBoolean("args_font_auto_mode", false)
        // Flags are read back from the bundle just filled, so debug equals isDebugMode() and
        // fontAutoMode is always false.
        AppContext.debug = params.getBoolean("args_debug_mode", false)
        AppContext.fontAutoMode = params.getBoolean("args_font_auto_mode", false)
        params.getString("args_logger_tag", "app-logger")

        // 初始化缓存
        Paper.init(this)

        // 添加自定义一些字段
        val commonParams = getCommonParams()
        // A null or empty map adds nothing, and pairs with an empty key or value are skipped; for
        // example, ("channel", "") is dropped.
        if (!commonParams.isNullOrEmpty()) {
            for ((key, value) in commonParams) {
                if (key.isNotEmpty() && value.isNotEmpty()) {
                    StringCache.entries[key] = value
                }
            }
        }
        BaseUrlHolder.baseUrl = getBaseUrl()
        // Installed before the subscription below. Its bare subscribe() has no error callback, so
        // an exception from initTask.init() reaches RxErrorLogger instead of the default handler,
        // which would crash the thread.
        RxJavaPlugins.setErrorHandler(RxErrorLogger.INSTANCE)

        val initTask = ThreadFixInitializer(this)
        // Runs init on an IO thread so onCreate does not block; completion switches to the main
        // thread, but nothing observes it.
        Observable.create<Int> {
            initTask.init()
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()

        // Stays null if detection throws, and the check below treats null as not main.
        var isMainProcess: Boolean? = null
        runCatching {
            val appContext = applicationContext
            val myPid = android.os.Process.myPid()
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningAppProcesses = activityManager.runningAppProcesses
            var processName: String? = null
            if (runningAppProcesses != null) {
                val packageName = packageName
                for (info in runningAppProcesses) {
                    // The pid and the name must both match. A secondary process such as
                    // "<package>:push" leaves processName null and falls through to the cmdline
                    // read.
                    if (info.pid == myPid && packageName == info.processName) {
                        processName = packageName
                        break
                    }
                }
            }
            // Fall back to /proc/<pid>/cmdline when no running process matched
            if (processName == null) {
                var reader: BufferedReader? = null
                try {
                    reader = BufferedReader(FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"))
                    val line = reader.readLine()
                    // cmdline ends in NUL padding, which trim() alone would keep
                    processName = if (line.isNotEmpty()) line.trim { it <= ' ' } else null
                } catch (e: Throwable) {
                    processName = null
                }
                closeQuietly(reader)
            }
            // For example, cmdline "<package>:push" does not equal packageName, so onOtherProcess
            // runs.
            isMainProcess = !TextUtils.isEmpty(processName) && processName == appContext.packageName
        }.onFailure {
            if (AppContext.debug) {
                it.printStackTrace()
            }
        }
        if (isMainProcess ?: false) {
            onMainProcess()
        } else {
            onOtherProcess()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        val context = AppContext.application.applicationContext
        runCatching {
            Glide.get(context).clearMemory()
        }.onFailure {
            if (AppContext.debug) {
                it.printStackTrace()
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        val context = AppContext.application.applicationContext
        runCatching {
            // TRIM_MEMORY_UI_HIDDEN clears Glide's memory cache fully; any other level goes to
            // Glide, which trims according to that level.
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                Glide.get(context).clearMemory()
            } else {
                Glide.get(context).trimMemory(level)
            }
        }.onFailure {
            if (AppContext.debug) {
                it.printStackTrace()
            }
        }
    }

    abstract fun isDebugMode(): Boolean
    abstract fun onMainProcess()
    abstract fun onOtherProcess()

    /**
     * May return null, in which case onCreate adds no entries.
     */
    abstract fun getCommonParams(): Map<String, String>?
    abstract fun getBaseUrl(): String

}
