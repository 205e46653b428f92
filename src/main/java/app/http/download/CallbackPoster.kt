/*
 * Holds an optional Handler and listener; postError posts a DownloadErrorRunnable only when a
 * handler is set.
 */
package app.http.download

import android.os.Handler

class CallbackPoster(val handler: Handler?, @JvmField val listener: DownloadListener?) {

    var lastNotified: Long = 0

    fun postError(errorMessage: String?) {
        if (handler != null) {
            handler.post(DownloadErrorRunnable(this, errorMessage))
        }
    }
}
