/*
 * Claims only JSONObject response types and hands them to the shared JsonResponseConverter.
 */
package app.http.response

import okhttp3.ResponseBody
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit
import org.json.JSONObject

/**
 * JSONObject 类型的返回结果交给 JsonResponseConverter 解析
 */
class JsonObjectConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return if (type == JSONObject::class.java) {
            JsonResponseConverter.INSTANCE
        } else {
            // Null tells Retrofit to try the next registered factory.
            null
        }
    }

}
