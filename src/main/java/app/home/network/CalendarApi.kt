/*
 * Declares two Retrofit form-encoded POST calls whose map entries are sent as form fields; they
 * return RxJava observables of the operation config and of the raw base-info JSON.
 */
package app.home.network

import app.operation.OperationConfig
import io.reactivex.Observable
import org.json.JSONObject
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CalendarApi {

    @FormUrlEncoded
    @POST("/api/operations/all")
    fun fetchOperations(@FieldMap params: Map<String, String>): Observable<OperationConfig>

    @FormUrlEncoded
    @POST("/api/calender/baseinfo")
    fun fetchBaseInfo(@FieldMap params: Map<String, String>): Observable<JSONObject>
}
