/*
 * Saves a ResponseBody to a file and reports progress, success and failure by posting runnables to
 * the CallbackPoster's handler. The name comes from the task, else the URL's last segment, else
 * the current time; bytes go to a temp file beside the target, which is then renamed to that name.
 * Stream errors reach onHttpError and go to poster.postError, and a null handler means nothing is
 * posted.
 */
package app.download

import app.common.AppContext
import app.http.download.CallbackPoster
import app.http.download.DownloadCompleteRunnable
import app.http.download.DownloadErrorRunnable
import app.http.download.DownloadProgressRunnable
import app.http.download.DownloadSuccessRunnable
import app.http.download.DownloadTask
import app.http.error.BaseHttpException
import app.http.error.ExceptionType
import okhttp3.ResponseBody
import java.io.File
import java.io.RandomAccessFile

class DownloadObserver(private val poster: CallbackPoster, private val requestInfo: DownloadTask, private val directory: File?) : BaseObserver<ResponseBody>() {
    override fun onHttpError(exception: BaseHttpException, type: ExceptionType) {
        poster.postError("download error: $exception")
    }

    override fun onNext(body: ResponseBody) {
        val downloadUrl = requestInfo.url

        // 获取文件名
        var tmpName = requestInfo.fileName
        if (tmpName == null) {
            if (downloadUrl.isNullOrEmpty()) {
                tmpName = System.currentTimeMillis().toString()
            } else {
                // A url ending in "/files/app.apk?v=2" gives "app.apk?v=2", since the query is not
                // stripped.
                tmpName = try {
                    // A URL ending in '/' has no last segment, so it falls back to the current time.
                    downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1, downloadUrl.length)
                            .ifEmpty { System.currentTimeMillis().toString() }
                } catch (e: Exception) {
                    System.currentTimeMillis().toString()
                }
            }
        }

        val dirFile = directory
        // tmpName is set in every branch above, so a null directory is what leads here.
        if (tmpName == null || dirFile == null) {
            poster.handler?.post(DownloadErrorRunnable(poster, "Empty responseBody or storeFile!!"))
            return
        }

        // 通过流将数据写入文件
        var storeFile: File?
        try {
            storeFile = File(dirFile, tmpName)
            try {
                // The old file is removed first so that the rename below, which skips an existing
                // target, can succeed.
                if (storeFile.exists() && storeFile.isFile) {
                    storeFile.delete()
                }
            } catch (e: Throwable) {
                if (AppContext.debug) e.printStackTrace()
            }

            val parentFile = storeFile.parentFile
            if (parentFile == null || !parentFile.exists()) {
                val storeParent = storeFile.parentFile
                if (storeParent != null) {
                    storeParent.mkdirs()
                }
            }

            // Made beside the target so renameTo stays on one file system; the "tmp" prefix meets
            // createTempFile's three-character minimum, and the null suffix gives ".tmp".
            val tempFile = File.createTempFile("tmp" + storeFile.name, null, storeFile.parentFile)
            // OkHttp gives -1 when the length is unknown, and that value reaches the progress
            // runnable unchanged.
            val contentLength = body.contentLength()
            var totalSize = 0L
            val buff = ByteArray(8192)
            // Mode "rwd" writes each chunk's content through to storage before write returns.
            val outBuffer = RandomAccessFile(tempFile, "rwd")
            var readSize: Int
            while (true) {
                readSize = body.source().inputStream().read(buff)
                if (readSize == -1) break
                outBuffer.write(buff, 0, readSize)
                totalSize += readSize.toLong()

                val currentTimeMillis = System.currentTimeMillis()
                // Progress is posted at most once per 100 ms; the last post time is kept on the
                // poster, not in this observer.
                if (currentTimeMillis - poster.lastNotified >= 100) {
                    poster.handler?.post(DownloadProgressRunnable(poster, totalSize, contentLength))
                    poster.lastNotified = currentTimeMillis
                }
            }
            outBuffer.close()

            val storeFileName = storeFile.name
            var renamed = false
            if (storeFileName.isNotEmpty() && storeFileName != tempFile.name) {
                val renameFile = File(tempFile.parent, storeFileName)
                // If the target exists the rename is skipped, the temp file is deleted below and
                // the download is reported as failed.
                if (!renameFile.exists()) {
                    renamed = tempFile.renameTo(renameFile)
                }
            }

            try {
                // After a successful rename the temp path no longer exists, so this removes only a
                // temp file that was not renamed.
                if (tempFile.exists() && tempFile.isFile) {
                    tempFile.delete()
                }
            } catch (e: Throwable) {
                if (AppContext.debug) e.printStackTrace()
            }

            if (renamed) {
                poster.handler?.post(DownloadSuccessRunnable(poster, storeFile))
            } else {
                // Without the rename the data is gone, so the error branch below reports it.
                storeFile = null
            }
        } catch (e: Throwable) {
            // Any file or I/O error lands here and is reported through the single error post
            // below.
            if (AppContext.debug) e.printStackTrace()
            storeFile = null
        }
        if (storeFile == null) {
            poster.handler?.post(DownloadErrorRunnable(poster, "Save file error!!"))
        }
    }

    override fun onStart() {
        // Called from BaseObserver.onSubscribe, so this runnable is posted before any bytes are
        // read.
        poster.handler?.post(DownloadCompleteRunnable(poster))
    }
}
