/*
 * Token data deserialized by Gson, with both lifetimes in seconds and a local timestamp in
 * milliseconds taken when the object is constructed. isValid and canRefresh each compare the
 * current time against that timestamp plus one lifetime, minus a 10 second margin.
 */
package app.auth.token

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AccessToken : Serializable {

  @SerializedName("access_token")
  val accessToken: String? = null
  @SerializedName("token_type")
  val tokenType: String? = null

  /**
   * access_token 的有效时长, 单位为秒
   */
  @SerializedName("expires_in")
  private var expiresIn: Int = 0

  /**
   * refresh_token 的有效时长, 单位为秒
   */
  @SerializedName("refresh_expires_in")
  private var refreshExpiresIn: Int = 0

  /**
   * 本地保存该对象的时间
   */
  private var effectiveTime: Long = System.currentTimeMillis()

  /**
   * Example: with expiresIn 3600 the token counts as valid for 3,590,000 ms after effectiveTime,
   * while an expiresIn below 10 makes it invalid at once.
   */
  fun isValid(): Boolean {
    if (accessToken.isNullOrEmpty()) {
      return false
    }
    // 生效时间(毫秒) + 有效时长(秒转成毫秒) > 当前时间, 则表示有效, 额外减去10秒
    return System.currentTimeMillis() <= (effectiveTime + ((expiresIn - 10) * 1000L))
  }

  /**
   * This uses the same formula as isValid but with refreshExpiresIn, so a token can be expired yet
   * still refreshable.
   */
  fun canRefresh(): Boolean {
    if (accessToken.isNullOrEmpty()) {
      return false
    }
    // 生效时间(毫秒) + 有效时长(秒转成毫秒) > 当前时间, 则表示有效, 额外减去10秒
    return System.currentTimeMillis() <= (effectiveTime + ((refreshExpiresIn - 10) * 1000L))
  }

  override fun toString(): String {
    // This multi-line form is what appears in the interceptor's debug log output.
    return StringBuffer().apply {
      append("UserToken:[").append("\n")
      append("     accessToken: " + accessToken).append("\n")
      append("       tokenType: " + tokenType).append("\n")
      append("       expiresIn: " + expiresIn + " seconds").append("\n")
      append("refreshExpiresIn: " + refreshExpiresIn + " seconds").append("\n")
      append("   effectiveTime: " + effectiveTime + " millis").append("\n")
      append("]")
    }.toString()
  }

}
