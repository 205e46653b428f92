/*
 * Fetches fortune data from a form-encoded POST endpoint and caches the latest reply for five
 * minutes under a key derived from the personal profile store. getCachedFortune checks a timestamp
 * in Prefs against the lifetime before reading the reply from PaperDb. fetchFortune creates the
 * API service on first use, sends the stored birthday when there is one, runs the call on the io
 * scheduler and delivers it on the main thread. FortuneRequestCallback writes the reply and then
 * the timestamp under that same key before notifying the caller.
 */
package app.ui.fragment.fortune.data

import app.download.BaseObserver
import app.download.ServiceFactory
import app.http.error.BaseHttpException
import app.http.error.ExceptionType
import profile.PersonalProfileStore
import app.settings.PaperDb
import app.settings.Prefs
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import kotlin.math.abs

object FortuneRepository {

    interface FortuneApi {
        @FormUrlEncoded
        @POST("/api/fortune/tell")
        fun getFortune(@FieldMap fields: Map<String, String>): Observable<FortuneResponse>
    }

    interface FortuneCallback {
        fun onSuccess(fortunePeriodEntity: FortuneResponse)
        fun onRequestFailed()
    }

    @JvmField
    var apiService: FortuneApi? = null

    // cache lifetime in seconds
    private const val FORTUNE_TTL = 5 * 60
    private const val FORTUNE_CACHE = "fortune"

    fun getCachedFortune(): FortuneResponse? {
        val lastTime = Prefs.accessor.getLong(PersonalProfileStore.storageKeyFor(FORTUNE_CACHE), 0)
        // abs makes a timestamp in the future expire as well. Example: saved at t, now t + 301000
        // ms gives 301000 > 300000, so the result is null. A missing timestamp defaults to 0 and
        // therefore always counts as expired.
        if (abs(System.currentTimeMillis() - lastTime) > 1000L * FORTUNE_TTL) {
            return null
        }
        return PaperDb.get(PersonalProfileStore.storageKeyFor(FORTUNE_CACHE)) as FortuneResponse?
    }

    fun fetchFortune(callback: FortuneCallback?) {
        if (apiService == null) {
            // apiService is checked again inside the lock, so concurrent first calls create only
            // one service.
            synchronized(this) {
                if (apiService == null) {
                    apiService = ServiceFactory.createService(FortuneApi::class.java)
                }
            }
        }

        val param: MutableMap<String, String> = LinkedHashMap()
        // With no stored profile, or a null formatted date, the request is sent without a birthday
        // field.
        val birthday = PersonalProfileStore.storedProfile?.formatIsoDate()
        if (birthday != null) {
            param["birthday"] = birthday
        }
        apiService!!.getFortune(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FortuneRequestCallback(callback))
    }

    private class FortuneRequestCallback(private val callback: FortuneCallback?) : BaseObserver<FortuneResponse>() {
        override fun onHttpError(error: BaseHttpException, type: ExceptionType) {
            callback?.onRequestFailed()
        }

        /**
         * The timestamp is written after the data, so getCachedFortune only treats the reply as
         * fresh once it has been stored.
         */
        override fun onSuccess(fortunePeriodEntity: FortuneResponse) {
            PaperDb.put(PersonalProfileStore.storageKeyFor(FORTUNE_CACHE), fortunePeriodEntity)
            Prefs.accessor.putLong(
                PersonalProfileStore.storageKeyFor(FORTUNE_CACHE),
                System.currentTimeMillis()
            )
            callback?.onSuccess(fortunePeriodEntity)
        }
    }

}
