/*
 * Builds, on first access, the shared Retrofit instance for API calls and hands out service
 * proxies from it. Requests pass error, account-token, signature and redirect interceptors in that
 * order, plus body logging in debug builds; bodies are converted by string, JSON-object and
 * Gson-backed generic factories, and calls are adapted to RxJava 2.
 */
package app.download

import app.common.AppContext
import app.auth.AccountTokenInterceptor
import app.http.ServerRedirectInterceptor
import app.http.gson.GsonFactory
import app.http.response.GenericResponseConverterFactory
import app.http.response.JsonObjectConverterFactory
import app.http.response.StringConverterFactory
import net.alveto.IoErrorInterceptor
import net.alveto.SignatureInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

@Suppress("unused")
object ServiceFactory {
    /**
     * Retrofit asks converter factories in the order added, so the string and JSON-object
     * factories are tried before the Gson-backed one; baseUrl is read once here.
     */
    val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(BaseUrlHolder.baseUrl ?: "http://www.service.example")
            .client(OkHttpClient.Builder().run {
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
                writeTimeout(30, TimeUnit.SECONDS)
                // Interceptors run in the order added, so IoErrorInterceptor wraps all the others
                // and sees what they throw.
                addInterceptor(IoErrorInterceptor())
                addInterceptor(AccountTokenInterceptor())
                addInterceptor(SignatureInterceptor())
                // After signing, so the signature and the time URL check see the URL as named.
                addInterceptor(ServerRedirectInterceptor())
                // Added last, so debug logging shows the request as changed by the token,
                // signature and redirect interceptors.
                if (AppContext.debug) {
                    val logging = HttpLoggingInterceptor()
                    logging.level = if (AppContext.debug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
                    addInterceptor(logging)
                }
                build()
            })
            .addConverterFactory(StringConverterFactory())
            .addConverterFactory(JsonObjectConverterFactory())
            .addConverterFactory(GenericResponseConverterFactory(GsonConverterFactory.create(GsonFactory.createGson())))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /**
     * Runs after the retrofit property above is set, during the same first access; this copy has
     * 4-second timeouts and no ServerRedirectInterceptor.
     */
    init {
        // A second instance with short timeouts is built as well; it is not kept
        Retrofit.Builder()
            .baseUrl(BaseUrlHolder.baseUrl ?: "http://www.service.example")
            .client(OkHttpClient.Builder().run {
                connectTimeout(4, TimeUnit.SECONDS)
                readTimeout(4, TimeUnit.SECONDS)
                writeTimeout(4, TimeUnit.SECONDS)
                addInterceptor(IoErrorInterceptor())
                addInterceptor(AccountTokenInterceptor())
                addInterceptor(SignatureInterceptor())
                if (AppContext.debug) {
                    val logging = HttpLoggingInterceptor()
                    logging.level = if (AppContext.debug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
                    addInterceptor(logging)
                }
                build()
            })
            .addConverterFactory(StringConverterFactory())
            .addConverterFactory(JsonObjectConverterFactory())
            .addConverterFactory(GenericResponseConverterFactory(GsonConverterFactory.create(GsonFactory.createGson())))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * Every service made here shares the one client, interceptors and converters above.
     */
    fun <T> createService(tClass: Class<out T>): T {
        return retrofit.create(tClass)
    }
}
