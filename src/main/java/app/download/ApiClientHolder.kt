/*
 * Builds, on first access, the one OkHttp client and Retrofit instance used for downloads, plus a
 * main-thread Handler and the DownloadService proxy. Requests go through logging, then
 * ResponseWrapInterceptor, then ServerRedirectInterceptor, and calls come back as RxJava 2 types.
 */
package app.download

import android.os.Handler
import android.os.Looper
import app.common.AppContext
import app.http.ServerRedirectInterceptor
import app.http.download.DownloadService
import app.http.download.ResponseWrapInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

object ApiClientHolder {
    val mainHandler = Handler(Looper.getMainLooper())
    val okHttpClient: OkHttpClient = OkHttpClient.Builder().apply {
        connectTimeout(30L, TimeUnit.SECONDS)
        readTimeout(30L, TimeUnit.SECONDS)
        writeTimeout(30L, TimeUnit.SECONDS)
        val logging = HttpLoggingInterceptor()
        // Debug builds log headers only, so no download body is written to the log.
        logging.level = if (AppContext.debug) {
            HttpLoggingInterceptor.Level.HEADERS
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
        addInterceptor(logging)
        addInterceptor(ResponseWrapInterceptor())
        addInterceptor(ServerRedirectInterceptor())
    }.build()
    /**
     * BaseUrlHolder.baseUrl is read once here, so it must be set before this object is first
     * touched; later changes are not seen.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BaseUrlHolder.baseUrl ?: "http://www.service.example")
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    val downloadService: DownloadService = retrofit.create(DownloadService::class.java)
}
