/*
 * Receives the events of one update APK download and drives the UpdateManager's progress toast and
 * task slot from them. Progress becomes a whole percentage. Completion and failure both clear
 * downloadTask, so a new download may start, and both close the toast. A finished file is opened
 * for install only if its MD5 equals the one the server sent; otherwise it is deleted and the same
 * failure toast as onError is shown.
 */
package app.update

import app.common.AppContext
import app.http.download.DownloadListener
import app.rx.HashUtils
import app.rx.IntentUtils
import app.rx.ToastUtils
import com.zalnevan.calendar.R
import java.io.File

class DownloadCallback(private val updateManager: UpdateManager,
                       private val updateInfo: UpdateInfo) : DownloadListener {

    override fun onStart() {
        updateManager.showDownloadProgress(0)
    }

    override fun onProgress(currentProgress: Long, totalProgress: Long) {
        // the total is -1 when the server sends no length: no percentage then
        if (totalProgress > 0) {
            // Multiplying in Long before dividing keeps whole-number precision and avoids
            // overflow: 512 of 2048 bytes gives 51200 / 2048 = 25.
            updateManager.showDownloadProgress((currentProgress * 100 / totalProgress).toInt())
        }
    }

    override fun onError(error: String?) {
        updateManager.downloadTask = null
        updateManager.dismissDownloadProgress()
        ToastUtils.showToastById(stringId = R.string.update_download_failed)
    }

    override fun onComplete(file: File?) {
        updateManager.downloadTask = null
        updateManager.dismissDownloadProgress()
        val downloadFile = file ?: return onError(null)
        // verify the downloaded file's md5 before installing
        val fileMd5 = HashUtils.fileMd5(downloadFile.absolutePath)
        if (fileMd5 == updateInfo.fileMd5) {
            IntentUtils.openFile(updateManager.mFragmentActivity,downloadFile)
            return
        }

        // md5 mismatch: delete the broken file
        try {
            if (downloadFile.exists() && downloadFile.isFile) {
                downloadFile.delete()
            }
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace()
            }
        }

        ToastUtils.showToastById(stringId = R.string.update_download_failed)
    }
}
