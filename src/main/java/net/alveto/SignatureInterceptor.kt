/*
 * Adds identifying headers and a signature to every outgoing request before passing it on. It
 * stops at once without a network, then builds a User-Agent from the WebView default, the
 * http.agent property or a hand-assembled string. It appends package and version details and
 * escapes characters outside printable ASCII. Fixed device headers follow. Form fields, a JSON
 * body hash, query values, a 16-character nonce and a timestamp based on a cached server time are
 * URL-encoded, sorted by key, joined with a per-host key and MD5-hashed, and nonce, timestamp and
 * sign are sent as headers.
 */
package net.alveto

import android.content.pm.PackageInfo
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import android.webkit.WebSettings
import app.common.AppContext
import app.http.error.IllegalParamException
import app.memory.StringCache
import app.time.TimeSync
import app.log.Logger
import app.settings.Prefs
import app.rx.DensityUtils
import app.rx.DeviceUtils
import app.rx.HashUtils
import app.rx.NetworkUtils
import app.rx.NonceGenerator
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.Locale
import java.util.TreeMap

class SignatureInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val context = AppContext.application.applicationContext
        // The check comes before chain.proceed, so nothing is sent while offline.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw IllegalParamException("Network is not available")
        }
        val originalRequest = chain.request()

        val requestBuilder: Request.Builder = originalRequest.newBuilder()
        val pm = context.packageManager
        var packageInfo: PackageInfo? = null
        // If this lookup fails, packageInfo stays null, pkg becomes null and the package-based
        // User-Agent below is skipped.
        try {
            packageInfo = pm.getPackageInfo(context.packageName, 0)
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace()
            }
        }
        val pkg = packageInfo?.packageName
        val device = DeviceUtils.instance
        val versionName = device.getVersionName(context)
        val versionCode = device.getVersionCode(context)


        var webUserAgent: String? = null
        try {
            webUserAgent = WebSettings.getDefaultUserAgent(context)
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace()
            }
            webUserAgent = null
        }
        // If the WebView default is missing or threw, the JVM http.agent property is tried next,
        // with " Mobile" added when it is present.
        if (TextUtils.isEmpty(webUserAgent)) {
            try {
                webUserAgent = System.getProperty("http.agent")
                if (!TextUtils.isEmpty(webUserAgent)) {
                    webUserAgent += " Mobile"
                }
            } catch (e: Throwable) {
                if (AppContext.debug) {
                    e.printStackTrace()
                }
                webUserAgent = null
            }
        }

        // Build a user agent by hand when the system gives none
        if (TextUtils.isEmpty(webUserAgent)) {
            val builder = StringBuilder()

            // Add version
            val version = Build.VERSION.RELEASE
            if (!TextUtils.isEmpty(version)) {
                builder.append(version)
            } else {
                builder.append("1.0")
            }
            builder.append("; ")

            // Add language
            val locale = Locale.getDefault()
            val language = locale.language
            if (!TextUtils.isEmpty(language)) {
                builder.append(language.lowercase(locale))
                val country = locale.country
                if (!TextUtils.isEmpty(country))
                    builder.append("-").append(country.lowercase(locale))
            } else {
                builder.append("en")
            }


            // Add model
            if ("REL" == Build.VERSION.CODENAME) {
                val model = Build.MODEL
                if (!TextUtils.isEmpty(model)) {
                    builder.append("; ")
                    builder.append(model)
                }
            }
            // Add build number
            val id = Build.ID
            if (!TextUtils.isEmpty(id)) {
                builder.append(" Build/")
                builder.append(id)
            }
            // Add webkit and mobile
            webUserAgent = java.lang.String.format(
                Locale.getDefault(),
                "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1",
                builder,
                "Mobile "
            )
        }
        val builder = StringBuilder()
        // When the agent or pkg is missing, builder stays empty, so subWebUserAgent is an empty
        // string and still replaces the header below, because it is never null.
        if (!TextUtils.isEmpty(webUserAgent) && pkg != null) {
            builder.append(webUserAgent)
            // Add packageName && type version
            builder.append(
                java.lang.String.format(
                    Locale.getDefault(),
                    " package/%s versionName/%s versionCode/%d",
                    pkg,
                    versionName,
                    versionCode
                )
            )
        }
        var subWebUserAgent = builder.toString()

        // escape every character that is not printable ASCII
        if (!TextUtils.isEmpty(subWebUserAgent)) {
            val sb = StringBuilder()
            for (c in subWebUserAgent.toCharArray()) {
                if (c.code > 31 && c.code < 127) {
                    sb.append(c)
                } else {
                    sb.append(String.format(Locale.getDefault(), "\\u%04x", c.code))
                }
            }
            subWebUserAgent = sb.toString()
        }

        if (subWebUserAgent != null) {
            // Removing the header first leaves exactly one User-Agent value.
            requestBuilder.removeHeader("User-Agent")
            requestBuilder.addHeader("User-Agent", subWebUserAgent)
        }

        // addHeader appends, so any Content-Type or Accept headers already on the request are kept
        // next to these.
        requestBuilder
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("Accept", "application/json")

        // These values are sent only as headers and never go into the signed string. Resolution is
        // width times height, for example "1080*2340".
        val commonParams = HashMap<String, String>().apply {
            put("brand", Build.BRAND)
            put("model", Build.MODEL)
            put("cid", device.getAndroidId(context).toString())
            put("version-code", device.getVersionCode(context).toString())
            put("version-name", device.getVersionName(context).toString())
            put("os", "Android")
            put("os-version", Build.VERSION.RELEASE)
            put("pkg-name", device.getPackageName(context).toString())
            put("channel", device.getChannel(context))
            put("resolution", "${DensityUtils.getScreenWidth()}*${Resources.getSystem().displayMetrics.heightPixels}")
        }

        // 添加非动态的公共请求头
        commonParams.forEach { (key, value) ->
            requestBuilder.addHeader(key, value)
        }

        // compute sign and add parameters
        val keys = mutableMapOf<String, String>()
        // keys holds everything that is signed. params holds only the headers added at the end:
        // nonce, timestamp and sign.
        val params = mutableMapOf<String, String>()
        val body = originalRequest.body
        // Form fields with empty names are skipped. If a name repeats, the later value overwrites
        // the earlier one, so only the last value is signed.
        if (body is FormBody) {
            val size = body.size
            if (size > 0) {
                for (i in 0 until size) {
                    val key = body.name(i)
                    if (key.isNotEmpty()) {
                        val encodedKey = URLEncoder.encode(key)
                        val value = URLEncoder.encode(body.value(i))
                        keys[encodedKey] = value
                    }
                }
            }
        } else if (body != null) {
            // if the request body contains json data, its hash needs to be calculated
            val mediaType = body.contentType()
            if (AppContext.debug) {
                Logger.debugTagged(
                    "SecurityManager",
                    "request body -> contentType=$mediaType"
                )
            }
            // Only application/json bodies add a "hash" entry, the MD5 of the body text. Other
            // body types add nothing to the signature. The body is copied into a separate Buffer
            // and sent unchanged.
            if (mediaType != null && mediaType.type == "application" &&
                mediaType.subtype == "json"
            ) {
                val charset = mediaType.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                val buffer = Buffer()
                body.writeTo(buffer)

                val value = buffer.readString(charset)
                val md5 = URLEncoder.encode(HashUtils.stringMd5(value))
                keys["hash"] = md5
            }
        }

        // add query parameters
        for (name in originalRequest.url.queryParameterNames) {
            // Only the first value of each name is used, and empty names or values are skipped. A
            // query name that matches a form field or "hash" after encoding overwrites that entry.
            if (name.isNotEmpty()) {
                val values: List<String?> = originalRequest.url.queryParameterValues(name)
                if (values.isNotEmpty()) {
                    val value = values[0]
                    if (!value.isNullOrEmpty()) {
                        val encodedName = URLEncoder.encode(name)
                        keys[encodedName] = URLEncoder.encode(value)
                    }
                }
            }
        }

        // 动态请求头
        val url = originalRequest.url.toString()
        // The request to the time endpoint is signed with the plain device clock.
        val currentTime = if (!url.isNullOrEmpty() && url == "http://tools.example/api/tools/time") {
            System.currentTimeMillis()
        } else {
            // stored server time and the moment it was fetched
            val serverTime = Prefs.getLong("common_server_time_saved_in_local_key", 0L)
            val lastSuccess = Prefs.getLong("common_last_get_server_time_success_key", 0L)
            val localTime = System.currentTimeMillis()

            // the stored server time is used for 10 minutes after it was fetched
            val isServerTimeValid = serverTime > 0L && lastSuccess > 0L &&
                (System.currentTimeMillis() - lastSuccess) in 0L until 600000L
            if (isServerTimeValid) {
                // refresh it in advance once it is older than 5 minutes
                val shouldRefresh = !(serverTime > 0L && lastSuccess > 0L &&
                    (System.currentTimeMillis() - lastSuccess) in 0L until 300000L)
                if (shouldRefresh) {
                    TimeSync.sync()
                }
                // The device clock time passed since the fetch is added to the stored server time.
                // Example: serverTime 1,000,000, lastSuccess 900,000 and localTime 1,020,000 give
                // 1,120,000. The 120 s age is under 300 s, so no refresh is started.
                localTime - lastSuccess + serverTime
            } else {
                // With no valid stored time, a sync is started and this request uses the device
                // clock.
                TimeSync.sync()
                localTime
            }
        }
        // Milliseconds become whole seconds, so 1,120,000 gives "1120".
        val timestamp: String = "${currentTime / 1000L}" // Unix时间戳

        // The do-while runs exactly 16 times. Each pass picks one character from
        // NonceGenerator.chars using SecureRandom.
        val length = NonceGenerator.chars.size
        val nonceRandom = SecureRandom()
        val nonceBuilder = StringBuilder()
        var count = 0
        do {
            count++
            nonceBuilder.append(NonceGenerator.chars[nonceRandom.nextInt(length)])
        } while (count < 16)
        val nonce = nonceBuilder.toString() // 随机串

        // 这里业务和签名使用
        keys["nonce"] = nonce
        keys["timestamp"] = timestamp
        params["nonce"] = nonce
        params["timestamp"] = timestamp

        val appId = originalRequest.url.host
        // The signing key is looked up by request host. A missing host or a missing entry gives an
        // empty key.
        val appKey = if (appId.isNullOrEmpty()) "" else StringCache.entries[appId] ?: ""

        val sign = StringBuilder().run {
            var flag = true

            // sort keys by alphabet
            val sortedKeys = TreeMap(keys)

            for ((k, v) in sortedKeys) {
                if (!flag) {
                    append("&")
                } else {
                    flag = false
                }
                append(k).append("=").append(v)
            }

            // The key always comes last and is not part of the sorting.
            append("&").append("key").append("=").append(appKey)

            // The logged text is cut at the last "&key=", so the key itself is left out. This logs
            // whether or not debug is on.
            Logger.error("sign=${toString().substringBeforeLast("&key=")}")

            // The sign is the MD5 of the whole string, key included.
            HashUtils.stringMd5(toString())
        }

        params["sign"] = sign ?: ""

        // Only nonce, timestamp and sign are added here, and the body is sent unchanged.
        params.forEach {
            requestBuilder.addHeader(it.key, it.value)
        }

        val newRequest = requestBuilder.build()
        return chain.proceed(newRequest)
    }
}
