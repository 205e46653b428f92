/*
 * Retrofit service that posts form fields and emits the server time as an Observable. get() lazily
 * creates a single instance through ServiceFactory, using a volatile field and double-checked
 * locking on the holder object.
 */
package app.time

import app.download.ServiceFactory
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TimeApi {

  companion object {
    private object TimeApiHolder {
      @Volatile
      var api: TimeApi? = null
      val LOCK = this
    }

    /**
     * 双重检查, 只创建一次服务实例
     */
    fun get(): TimeApi {
      return if (TimeApiHolder.api == null) {
        synchronized(TimeApiHolder.LOCK) {
          if (TimeApiHolder.api == null) {
            TimeApiHolder.api = ServiceFactory.createService(TimeApi::class.java)
          }
          TimeApiHolder.api!!
        }
      } else {
        TimeApiHolder.api!!
      }
    }
  }

  /**
   * The form body comes from the field map, and TimeSync sends an empty one.
   */
  @FormUrlEncoded
  @POST("http://tools.example/api/tools/time")
  fun fetchServerTime(@FieldMap data: Map<String, String>): Observable<ServerTimeResponse>

}
