/*
 * Sends messages to the Android log only when AppContext.debug is set and the message is neither
 * null nor empty; otherwise every call does nothing. Plain calls use the tag applog, and tagged
 * calls use the given tag followed by -applog.
 */
package app.log

import android.util.Log
import app.common.AppContext

object Logger {

    fun info(msg: String?) {
        if (!AppContext.debug || msg.isNullOrEmpty()) return
        Log.i("applog", msg)
    }

    fun error(msg: String?) {
        if (!AppContext.debug || msg.isNullOrEmpty()) return
        Log.e("applog", msg)
    }

    fun debug(msg: String?) {
        if (!AppContext.debug || msg.isNullOrEmpty()) return
        Log.d("applog", msg)
    }

    fun debugTagged(tag: String, msg: String?) {
        if (!AppContext.debug || msg.isNullOrEmpty()) return
        Log.d("$tag-applog", msg)
    }

    fun d(tag: String, msg: String?) = debugTagged(tag, msg)

    fun errorTagged(tag: String, msg: String?) {
        if (!AppContext.debug || msg.isNullOrEmpty()) return
        Log.e("$tag-applog", msg)
    }

}
