/*
 * Starts activities without letting failures escape. startActivity, openUrl and openFile all end
 * in startActivitySafely, which returns false when the start throws. openUrl builds a VIEW intent
 * for the url. openFile builds an install intent for an APK, using a FileProvider content uri on
 * Android N and later and a plain file uri before that.
 */
package app.rx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.common.AppContext
import java.io.File

object IntentUtils {

    /**
     * False when nothing handles the intent; a context that is no activity starts it in a new task.
     */
    @JvmStatic
    fun startActivitySafely(context: Context?, intent: Intent): Boolean {
        // A null context falls back to the application, which is not an Activity and so also gets
        // the NEW_TASK flag below.
        val ctx = context ?: AppContext.application
        return runCatching {
            if (ctx !is Activity) {
                // Android requires NEW_TASK when an activity is started from a context that is not
                // an activity. The flag is added to the caller's intent object itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
            true
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrDefault(false)
    }

    @JvmStatic
    fun startActivity(activity: Activity?, intent: Intent): Boolean = startActivitySafely(activity, intent)

    @JvmStatic
    fun isHttpUrl(url: String?): Boolean {
        return url != null && (url.startsWith("http://", true) || url.startsWith("https://", true))
    }

    /**
     * Opens the url in the system browser.
     */
    @JvmStatic
    fun openUrl(context: Context?, url: String?): Boolean {
        // A null or empty url returns false without building an intent.
        if (url.isNullOrEmpty()) return false
        return startActivitySafely(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Hands the file (an APK) to the system installer through the app's FileProvider.
     */
    @JvmStatic
    fun openFile(activity: Activity?, file: File?): Boolean {
        if (activity == null || file == null || !file.exists()) return false
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The read grant lets the installer open the content uri, which it otherwise could not
            // read.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The authority is the package name plus ".fileprovider", and it has to match a
            // provider declared for this app.
            FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        } else {
            // Before Android N the file uri is passed as it is.
            Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        return startActivitySafely(activity, intent)
    }

}
