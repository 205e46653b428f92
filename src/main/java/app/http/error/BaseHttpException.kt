/*
 * Base IOException for HTTP and server errors, carrying a code, a message, and an optional
 * sub-code and sub-message; msg becomes the exception message.
 */
package app.http.error

import java.io.IOException

open class BaseHttpException
@JvmOverloads constructor(
        val code: Int = 0,
        val msg: String? = null,
        private val subCode: Int = 0,
        private val subMsg: String? = null
) : IOException(msg){

    override fun toString(): String {
        return "BaseHttpException: [code:$code, msg:$msg, subCode:$subCode, subMsg:$subMsg]"
    }

}
