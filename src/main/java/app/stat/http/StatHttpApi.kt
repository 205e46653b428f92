/*
 * Retrofit interface for the statistics endpoints, with both sending their parameter map as form
 * fields. Event reports return a Call, and device registration returns an RxJava Observable.
 * ApiHolder lazily builds one shared service instance.
 */
package app.stat.http

import app.download.ServiceFactory
import com.zalnevan.statistic.http.objects.RegisterDeviceResult
import com.zalnevan.statistic.http.objects.ReportStatEventResult
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface StatHttpApi {

    @FormUrlEncoded
    @POST("https://analytics.example/api/event/report")
    fun reportEvent(@FieldMap parametersMap: Map<String, String>): Call<ReportStatEventResult>

    @FormUrlEncoded
    @POST("https://analytics.example/api/device/register")
    fun registerDevice(@FieldMap parametersMap: Map<String, String>): Observable<RegisterDeviceResult>

    object ApiHolder {

        @Volatile private var instance: StatHttpApi? = null

        val api: StatHttpApi
            get() {
                // The volatile field lets the unlocked first read see a fully built instance. The
                // second check inside the lock stops two threads from each creating a service.
                return instance ?: synchronized(this) {
                    instance ?: ServiceFactory.createService(StatHttpApi::class.java).also {
                        instance = it
                    }
                }
            }
    }
}
