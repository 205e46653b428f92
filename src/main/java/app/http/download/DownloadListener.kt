/*
 * Callbacks for a download's start, byte progress against total, error and finished file.
 */
package app.http.download

import java.io.File

/**
 * 文件下载的回调方法
 */
interface DownloadListener {
    fun onStart()
    fun onProgress(currentProgress: Long, totalProgress: Long)
    fun onError(errorMsg: String?)
    fun onComplete(file: File?)
}
