package app.http.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 统一的服务器返回结果格式
 */
data class GenericResponseEntity<T>(
        @SerializedName("code")
        val code: Int,
        @SerializedName("msg")
        val msg:String?,
        @SerializedName("data")
        val data: T?
) : Serializable
