/*
 * Handler.Callback that, when certain messages arrive, empties a queue taken by reflection from
 * android.app.QueuedWork, and always returns false so the Handler still handles each message
 * itself.
 */
package app.queuework

import android.os.Build
import android.os.Handler
import android.os.Message
import java.util.concurrent.ConcurrentLinkedQueue

class QueuedWorkFlusher : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // For these message codes, clear the pending finishers of android.app.QueuedWork
            115, 116, 137, 101, 102, 103, 104 -> {
                if (Build.VERSION.SDK_INT < 26) {
                    // The lookup runs at most once and only below API 26; initialized is set even
                    // on failure, so a failed lookup is not retried.
                    if (!QueuedWorkState.initialized) {
                        try {
                            val clazz = Class.forName("android.app.QueuedWork")
                            val field = clazz.getDeclaredField("sPendingWorkFinishers")
                            field.isAccessible = true
                            @Suppress("UNCHECKED_CAST")
                            QueuedWorkState.pendingWorkFinishers = field.get(null) as ConcurrentLinkedQueue<Runnable>?
                        } catch (e: Throwable) {
                        }
                        QueuedWorkState.initialized = true
                    }
                }
                // With no queue found, as on API 26 and later, this does nothing.
                QueuedWorkState.pendingWorkFinishers?.clear()
                return false
            }

            else -> return false
        }
    }
}
