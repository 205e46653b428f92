/*
 * Retrofit service for exchanging an expired access token for a new one. get() creates the single
 * instance through ServiceFactory on first use, with a volatile field and double-checked locking.
 * refreshToken returns a Call, which the interceptor executes synchronously.
 */
package app.auth

import app.auth.token.AccessToken
import app.download.ServiceFactory
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.POST

interface TokenApi {

  companion object {
    private object TokenApiHolder {
      @Volatile
      var api: TokenApi? = null
      /**
       * The holder object itself serves as the monitor for creating the instance.
       */
      val LOCK = this
    }

    /**
     * 双重检查, 只创建一次服务实例
     */
    fun get(): TokenApi {
      return if (TokenApiHolder.api == null) {
        synchronized(TokenApiHolder.LOCK) {
          if (TokenApiHolder.api == null) {
            TokenApiHolder.api = ServiceFactory.createService(TokenApi::class.java)
          }
          TokenApiHolder.api!!
        }
      } else {
        TokenApiHolder.api!!
      }
    }
  }

  @POST("https://user.example/api/v2/token/refresh")
  fun refreshToken(@Header("Authorization") authorization: String): Call<AccessToken>

}
