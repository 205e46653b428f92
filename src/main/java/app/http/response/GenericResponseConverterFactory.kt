/*
 * Retrofit converter factory that has Gson parse each response as an envelope around the declared
 * type, then unwraps it through ResponseBodyConverter; for example, a declared User is parsed as
 * GenericResponseEntity<User>.
 */
package app.http.response

import okhttp3.ResponseBody
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GenericResponseConverterFactory(val gsonConverterFactory: GsonConverterFactory?) : Converter.Factory() {

    /**
     * Never returns null, so Retrofit hands it every type it reaches; more specific factories such
     * as the String or JSONObject ones must be registered before it.
     */
    override fun responseBodyConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // 对泛型 <T> 的实际类型进行二次包装,变为 GenericResponseEntity<T>
        val parameterizedType = ResponseParameterizedType(type)
        // Without a Gson factory the delegate is null, and every body then fails with
        // ConvertException.
        val converter = if (gsonConverterFactory == null) {
            null
        } else {
            // Gson's adapter for the envelope type, wrapped in Gson's own body converter.
            gsonConverterFactory.responseBodyConverter(parameterizedType, annotations, retrofit)
        }
        @Suppress("UNCHECKED_CAST")
        return ResponseBodyConverter<Any>(converter as Converter<ResponseBody, GenericResponseEntity<Any>?>?)
    }
}
