/*
 * Unwraps a parsed GenericResponseEntity: code 0 yields its data, and any other code becomes an
 * exception.
 */
package app.http.response

import app.http.error.BaseHttpException
import app.http.error.ConvertException
import app.http.error.TimeMismatchException
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * 将responseBody按照GenericResponseEntity格式进行解析
 */
internal class ResponseBodyConverter<T>(
       private val delegate: Converter<ResponseBody, GenericResponseEntity<T>?>?
) : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T? {
        // A null delegate and a null parse result both lead to ConvertException.
        val responseWrapper: GenericResponseEntity<T>? = delegate?.convert(value)
        if (responseWrapper == null) {
            throw ConvertException("convert entity error")
        } else if (responseWrapper.code == 0) {
            // data may be null even on success, so callers can receive null.
            return responseWrapper.data
        } else if (responseWrapper.code == 1000) {
            throw TimeMismatchException()
        }

        // Any other code, such as 500, becomes a BaseHttpException carrying that code and the
        // server's msg.
        throw BaseHttpException(responseWrapper.code, responseWrapper.msg)
    }
}
