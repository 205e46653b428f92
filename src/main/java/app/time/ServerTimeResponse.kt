/*
 * Holds server time in seconds; getServerTimeMillis multiplies it by 1000, so 5 becomes 5000.
 */
package app.time

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ServerTimeResponse : Serializable {

  @SerializedName("server_time")
  val serverTime: Long = 0

  fun getServerTimeMillis(): Long {
    return serverTime * 1000
  }

}
