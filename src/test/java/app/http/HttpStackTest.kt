/*
 * Drives the Retrofit stack that ServiceFactory builds against a StandIn server. ProbeApi covers a
 * String answer, a JSONObject form call and an HTML page read as JSONObject, while FortuneApi and
 * TimeApi are the app's own interfaces. setUp stores a signing key per host in StringCache and
 * marks the server time as freshly synced; serverTimeIsUsedOnceSynced clears that mark and resets
 * TimeSync's static guards by reflection to force a sync. Recorder keeps what BaseObserver passes
 * to onSuccess or onHttpError, so tests can assert the error class, code and type.
 */
package app.http

import testing.StandIn
import testing.freshPrefs
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import app.common.AppContext
import app.download.BaseObserver
import app.download.ServiceFactory
import app.http.error.BaseHttpException
import app.http.error.ConvertException
import app.http.error.ExceptionType
import app.http.error.TimeMismatchException
import app.http.error.UnknownException
import app.memory.StringCache
import app.settings.Prefs
import app.time.TimeApi
import app.time.TimeSync
import app.ui.fragment.fortune.data.FortuneRepository
import io.reactivex.Observable
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import kotlin.math.abs

/**
 * The app's HTTP stack (ServiceFactory, its interceptors and converters, BaseObserver) against the
 * stand-in server, reached through the calendar.server setting.
 */
@RunWith(RobolectricTestRunner::class)
class HttpStackTest {

    /** Calls in the converter kinds no app interface returns. */
    interface ProbeApi {
        /**
         * The absolute URL bypasses the base URL, so this call's key is the one stored for
         * tools.example; its form field and query parameter are both covered by the signature
         * test.
         */
        @FormUrlEncoded
        @POST("http://tools.example/api/tools/time")
        fun timeText(@Field("note") note: String, @Query("from") from: String): Observable<String>

        @FormUrlEncoded
        @POST("/api/calender/baseinfo")
        fun baseInfo(@FieldMap versions: Map<String, String>): Observable<JSONObject>

        /**
         * An HTML page read as JSON, so conversion must fail.
         */
        @GET("/wnl/xieyi/user.html")
        fun pageAsJson(): Observable<JSONObject>
    }

    class Recorder<T> : BaseObserver<T>() {
        /**
         * Fields stay null until a callback runs; tests read them right after subscribe, so they
         * rely on the call completing before subscribe returns.
         */
        var data: T? = null
        var error: BaseHttpException? = null
        var type: ExceptionType? = null

        override fun onSuccess(data: T) {
            this.data = data
        }

        override fun onHttpError(exception: BaseHttpException, type: ExceptionType) {
            error = exception
            this.type = type
        }
    }

    private lateinit var standIn: StandIn
    private val probe by lazy { ServiceFactory.createService(ProbeApi::class.java) }
    private val fortune by lazy { ServiceFactory.createService(FortuneRepository.FortuneApi::class.java) }

    @Before
    fun setUp() {
        freshPrefs()
        standIn = StandIn()
        // One key for the absolute-URL probe's host and one for the base URL's host.
        StringCache.entries["tools.example"] = "calendar-stand-in-key"
        StringCache.entries[ServiceFactory.retrofit.baseUrl().host] = "calendar-stand-in-key"
        // a fresh server time, so requests do not start a sync of their own
        Prefs.putLong("common_server_time_saved_in_local_key", System.currentTimeMillis())
        Prefs.putLong("common_last_get_server_time_success_key", System.currentTimeMillis())
    }

    @After
    fun tearDown() {
        standIn.stop()
    }

    @Test
    fun eachConverterKindReadsItsAnswer() {
        // The note mixes non-ASCII text with & so the encoding of the signed form field is
        // exercised.
        val text = probe.timeText("备注 a&b", "test").blockingFirst()
        // The String converter hands back the raw body, here the JSON envelope with code 0.
        assertTrue(text, text.startsWith("{\"code\":0"))
        val base = probe.baseInfo(mapOf("ver_holiday" to "", "ver_fes_extra" to "1")).blockingFirst()
        // holiday, sent with an empty version, is returned, while fes_extra, sent at version 1, is
        // left out.
        assertTrue(base.has("holiday") && !base.has("fes_extra"))
        val time = TimeApi.get().fetchServerTime(HashMap()).blockingFirst()
        // serverTime is in seconds, compared with a 5 s tolerance.
        assertTrue(abs(time.serverTime - System.currentTimeMillis() / 1000) < 5)
    }

    @Test
    fun signatureCoversFormFieldsAndQuery() {
        // the form field and the query parameter above were signed as the server checks them;
        // with another key the same call is refused
        StringCache.entries["tools.example"] = "another-key"
        val text = probe.timeText("备注 a&b", "test").blockingFirst()
        assertTrue(text, text.startsWith("{\"code\":1004"))
    }

    @Test
    fun nonZeroCodeSurfacesAsBaseHttpException() {
        val recorder = Recorder<Any>()
        fortune.getFortune(emptyMap()).subscribe(recorder)
        // A non-zero code in the body reaches onHttpError as a BaseHttpException carrying that
        // code, typed EX_INTERNAL_TYPE.
        assertEquals(3001, recorder.error!!.code)
        assertEquals(ExceptionType.EX_INTERNAL_TYPE, recorder.type)
    }

    @Test
    fun bodyThatDoesNotParseIsConvertException() {
        val recorder = Recorder<JSONObject>()
        probe.pageAsJson().subscribe(recorder)
        assertTrue(recorder.error is ConvertException)
        assertEquals(1002, recorder.error!!.code)
    }

    @Test
    fun noNetworkIsUnknownException() {
        val cm = AppContext.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the call must fail with UnknownException and this message.
        shadowOf(cm).setActiveNetworkInfo(null)
        val recorder = Recorder<Any>()
        fortune.getFortune(mapOf("birthday" to "1990-05-21")).subscribe(recorder)
        assertTrue(recorder.error is UnknownException)
        assertEquals("Network is not available", recorder.error!!.msg)
        assertEquals(ExceptionType.EX_UNKNOWN_TYPE, recorder.type)
    }

    @Test
    fun serverTimeIsUsedOnceSynced() {
        // The server's clock runs an hour ahead; clearing the success time and TimeSync's guards
        // lets the next request start a sync.
        standIn.server.clockOffsetSeconds = 3600
        Prefs.putLong("common_last_get_server_time_success_key", 0L)
        resetTimeSync()
        // signed with the local clock: an hour off for the server; the request also starts a sync
        val refused = Recorder<Any>()
        fortune.getFortune(mapOf("birthday" to "1990-05-21")).subscribe(refused)
        assertTrue(refused.error is TimeMismatchException)

        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to 5 s, idling the main looper each round so the sync's result can be
        // saved.
        while (Prefs.getLong("common_last_get_server_time_success_key", 0L) == 0L && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val saved = Prefs.getLong("common_server_time_saved_in_local_key", 0L)
        // The saved server time must be about now plus 3 600 000 ms, within 5 s.
        assertTrue(abs(saved - System.currentTimeMillis() - 3600_000) < 5000)

        val accepted = Recorder<Any>()
        fortune.getFortune(mapOf("birthday" to "1990-05-21")).subscribe(accepted)
        assertTrue(accepted.data != null)
    }

    /** TimeSync throttles and guards itself; an earlier run's sync may be left unfinished. */
    private fun resetTimeSync() {
        // Both fields are static, so null is passed as the receiver.
        TimeSync::class.java.getDeclaredField("syncing").apply { isAccessible = true }.setBoolean(null, false)
        TimeSync::class.java.getDeclaredField("lastSyncMillis").apply { isAccessible = true }.setLong(null, 0L)
    }
}
