/*
 * Retrofit API that fetches a full URL and returns the body streamed rather than loaded into
 * memory.
 */
package app.http.download

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 根据url下载文件
 */
interface DownloadService {

    @GET
    @Streaming
    fun download(@Url url: String): Observable<ResponseBody>
}
