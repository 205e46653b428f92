/*
 * Swaps Glide's loader for GlideUrl-to-InputStream requests for one backed by a custom OkHttp
 * client, so image downloads use that client's TLS settings. The client's socket factory comes
 * from an SSLContext initialized with a PlatformTrustManager. That same instance is passed to
 * OkHttp alongside the factory, together with a PlatformHostnameVerifier.
 */
package com.zalnevan.calendar.third.glide

import android.content.Context
import app.download.PlatformHostnameVerifier
import app.download.PlatformTrustManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import java.io.InputStream
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

/**
 * Glide中配置OkHttp
 */
@GlideModule
class OkHttpGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // One trust manager instance feeds both the SSLContext and OkHttp's sslSocketFactory call,
        // which takes the factory and the manager as a pair.
        val x509TrustManager = PlatformTrustManager()
        val okHttpClientBuilder = OkHttpClient.Builder()
        // 第一个步骤：SSLContext是一个安全套接字协议的实现，充当创建SSLSocketFactory的工厂
        // SSL(安全套接字协议)，及其继任者传输层安全TLS(transportation layer security)
        // 目的是为网络通信提供安全及数据完整性一种安全协议
        val sslContext = SSLContext.getInstance("SSL")
        // 第二个步骤：初始化此SSLContext。方法中构建一个TrustManager[]数组并传入，TrustManager[]数组里添加我们之前创建好的X509TrustManager实例化对象，
        sslContext.init(null, arrayOf<TrustManager>(x509TrustManager), SecureRandom())
        // 第三个步骤：OKHttpClient可以设置TrustManager
        val sslSocketFactory = sslContext.socketFactory
        // OKHttp中有sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager)方法，我们只需要把生成的SSLSocketFactory实例化对象和上面创建的X509TrustManager对象传进去就行了
        okHttpClientBuilder.sslSocketFactory(sslSocketFactory, x509TrustManager)
        // 第四个步骤：OKHttp中添加上HostnameVerifier对象
        okHttpClientBuilder.hostnameVerifier(PlatformHostnameVerifier())
        val client = okHttpClientBuilder.build()
        // Using replace rather than append drops the existing loaders for this model and data
        // pair, so every GlideUrl load goes through this client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }
}
