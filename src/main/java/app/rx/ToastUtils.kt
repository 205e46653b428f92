/*
 * Shows toasts from any thread. Empty messages are dropped, and showToastById resolves the string
 * id to text first.
 */
package app.rx

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.common.AppContext
import app.resource.ResourceUtils

object ToastUtils {

    /**
     * Shown on the main thread, whichever thread calls; a null context means the application.
     */
    @JvmStatic
    @JvmOverloads
    fun showToast(message: String?, context: Context? = null, duration: Int = Toast.LENGTH_SHORT) {
        if (message.isNullOrEmpty()) return
        val ctx = context ?: AppContext.application
        // The runnable captures ctx, so the same context is used whether the toast is shown at
        // once or posted.
        val show = Runnable { Toast.makeText(ctx, message, duration).show() }
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper, because a Toast must be shown on a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run()
        } else {
            Handler(Looper.getMainLooper()).post(show)
        }
    }

    /**
     * The resolved text still passes the empty check, so an empty string resource shows nothing.
     */
    @JvmStatic
    fun showToastById(stringId: Int) = showToast(ResourceUtils.getString(stringId))

}
