package app.download

import app.common.AppContext
import app.http.download.CallbackPoster
import app.http.download.DownloadTask
import app.settings.CacheDirs
import app.settings.CacheType
import io.reactivex.schedulers.Schedulers

/**
 * 文件下载: the body is written to the task's storage dir off the main thread, and the task's
 * listener hears start, progress, success and errors on the main thread.
 */
object DownloadUtils {

    fun downloadFile(task: DownloadTask): Cancelable {
        val context = AppContext.application
        val directory = when (task.storageDirType) {
            // UPDATE tasks use their own directory, and every other type uses the cache directory.
            CacheType.UPDATE -> CacheDirs.getUpdateDir(context)
            else -> CacheDirs.getCacheDir(context)
        }
        val observer = DownloadObserver(CallbackPoster(ApiClientHolder.mainHandler, task.listener), task, directory)
        // A null url becomes an empty string, which Retrofit resolves against the base URL.
        ApiClientHolder.downloadService.download(task.url.orEmpty())
            .subscribeOn(Schedulers.io())
            .subscribe(observer)
        // Returned at once. The download runs on an io thread and reports through the observer.
        return observer
    }
}
