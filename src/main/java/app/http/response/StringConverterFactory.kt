/*
 * Claims only String response types and returns the whole body text; other types fall through to
 * later factories.
 */
package app.http.response

import okhttp3.ResponseBody
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * String 类型的返回结果直接读取报文文本
 */
class StringConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return if (type == String::class.java) {
             // string() reads the full body into memory and closes it.
             Converter<ResponseBody, String> { value -> value.string() }
        } else {
            null
        }
    }
}
