package app.http.response

import app.http.error.BaseHttpException
import app.http.error.ConvertException
import app.http.error.TimeMismatchException
import h.k0
import k.h_2

/**
 * 将responseBody按照GenericResponseEntity格式进行解析
 */
internal class ResponseBodyConverter<T>(
       private val delegate: h_2<k0, GenericResponseEntity<T>?>?
) : h_2<k0, T> {
    /**
     * Code 0 is success and may still yield null data; 1000 maps to TimeMismatchException.
     */
    override fun a(value: k0): T? {
        val responseWrapper: GenericResponseEntity<T>? = delegate?.a(value)
        // A null delegate or null decode result both end up here.
        if (responseWrapper == null) {
            throw ConvertException("convert entity error")
        } else if (responseWrapper.code == 0) {
            return responseWrapper.data
        } else if (responseWrapper.code == 1000) {
            throw TimeMismatchException()
        }

        // Any other nonzero code surfaces the server's code and msg unchanged.
        throw BaseHttpException(responseWrapper.code, responseWrapper.msg)
    }
}
