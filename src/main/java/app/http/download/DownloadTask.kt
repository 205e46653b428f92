package app.http.download

import app.settings.CacheType

/**
 * 文件下载需要的数据
 */
class DownloadTask(
        var url: String?,
        var fileName: String?,
        var listener: DownloadListener?,
        var storageDirType: CacheType
)
