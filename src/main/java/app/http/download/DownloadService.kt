package app.http.download

import f.a.d_2
import h.k0
import app.annotation.f_2
import app.annotation.w
import app.annotation.y

/**
 * 根据url下载文件
 */
interface DownloadService {

    /**
     * Annotations mark a streaming call to a full dynamic url.
     */
    @f_2
    @w
    fun download(@y url: String): d_2<k0?>
}
