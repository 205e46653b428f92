/*
 * Applies process-wide workarounds at startup through reflection. init first calls TimeSync.sync,
 * then reads a vendor ROM version property, caching it in Prefs so the getprop subprocess runs
 * only when nothing is cached. On that ROM below Android N it stops the finalizer watchdog daemon,
 * first by clearing its thread field and, if that throws, by invoking stop. Below Android O it
 * installs a QueuedWorkFlusher as the callback of ActivityThread's main handler mH. Each
 * reflective step catches its own failures, so a runtime without these members does not make init
 * throw.
 */
package app.base

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import app.common.AppContext
import app.queuework.QueuedWorkFlusher
import app.settings.Prefs
import app.time.TimeSync
import com.dordenia.common.app.KiiBaseApplication
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 线程初始化修复
 *  1)OPPO手机(安卓7.0以下)关闭FinalizerWatchdogDaemon, 避免调用finalize()异常
 *  2)修复安卓8.0以下 queueWork会出现ANR
 */
internal class ThreadFixInitializer(private val application: KiiBaseApplication) {

    @SuppressLint("PrivateApi")
    fun init() {
        TimeSync.sync()

        // A cached "NULL" means the property was already read and was empty or unavailable, so the
        // subprocess is not run again.
        var oppoVersionName = Prefs.accessor.instance.prefs.getString(
            "ro.build.version.opporom",
            null
        )

        if (oppoVersionName == null) {
            var process: Process? = null
            var reader: BufferedReader? = null
            // readLine returns null at end of stream; null output, empty output and any exception
            // all map to null.
            oppoVersionName = try {
                process = Runtime.getRuntime().exec("getprop ro.build.version.opporom")
                reader = BufferedReader(InputStreamReader(process.inputStream), 1024)
                val content = reader.readLine()
                if (content.isNullOrEmpty()) null else content
            } catch (e: Exception) {
                null
            } finally {
                app.rx.closeQuietly(reader)
                try {
                    process?.destroy()
                } catch (e: Throwable) {
                    if (AppContext.debug) {
                        e.printStackTrace()
                    }
                }
            }

            // "NULL" is stored instead of nothing so the next start finds a cached value and skips
            // the subprocess.
            Prefs.accessor.instance.prefs.putString(
                "ro.build.version.opporom",
                oppoVersionName ?: "NULL"
            )
        }
        // Example: cached "NULL" on API 23 fails the check; a real version string on API 23
        // passes; any value on API 24 or later fails.
        if (oppoVersionName != null && oppoVersionName != "NULL" && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                @SuppressLint("PrivateApi")
                val daemonsClass = Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
                val daemonsInstance = daemonsClass.getDeclaredField("INSTANCE")
                daemonsInstance.isAccessible = true
                val daemonsObject = daemonsInstance.get(null)
                try {
                    // getDeclaredField sees only fields declared by that exact class, so the
                    // lookup targets the superclass. Clearing thread is tried first; stop runs
                    // only when that throws.
                    val thread = daemonsClass.superclass?.getDeclaredField("thread")
                    if (thread != null) {
                        thread.isAccessible = true
                        thread[daemonsObject] = null
                    }
                } catch (ignored: Throwable) {
                    try {
                        val stopMethod = daemonsClass.superclass?.getDeclaredMethod("stop")
                        if (stopMethod != null) {
                            stopMethod.isAccessible = true
                            stopMethod.invoke(daemonsObject)
                        }
                    } catch (e: Throwable) {
                        if (AppContext.debug) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Throwable) {
                if (AppContext.debug) {
                    e.printStackTrace()
                }
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                @SuppressLint("PrivateApi") val activityThread =
                    Class.forName("android.app.ActivityThread")
                val currentActivityThread: Any? =
                    activityThread.getDeclaredMethod("currentActivityThread")
                        .invoke(null)
                // A Handler's mCallback is consulted before its handleMessage, so the installed
                // QueuedWorkFlusher sees each main-thread message first; this overwrites any
                // callback already set.
                val handler = activityThread.getDeclaredField("mH")
                handler.isAccessible = true

                val mainHandler = handler[currentActivityThread] as Handler
                val callbackField =
                    Handler::class.java.getDeclaredField("mCallback")
                callbackField.isAccessible = true
                callbackField[mainHandler] = QueuedWorkFlusher()
            } catch (ignored: Throwable) {
            }
        }
    }


}
