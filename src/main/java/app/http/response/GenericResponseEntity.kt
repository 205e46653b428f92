package app.http.response

import e.d.b.v.b_2
import java.io.Serializable

/**
 * 统一的服务器返回结果格式
 */
data class GenericResponseEntity<T>(
        @b_2("code")
        val code: Int,
        @b_2("msg")
        val msg:String?,
        @b_2("data")
        val data: T?
) : Serializable
