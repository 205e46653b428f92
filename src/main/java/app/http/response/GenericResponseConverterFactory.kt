package app.http.response

import e.d.b.t
import h.k0
import java.lang.reflect.Type
import k.b0
import k.h0.a.a
import k.h_2

class GenericResponseConverterFactory(val gsonConverterFactory: a?) : h_2.a() {

    override fun b(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: b0
    ): h_2<k0, *>? {
        // 对泛型 <T> 的实际类型进行二次包装,变为 GenericResponseEntity<T>
        val parameterizedType = ResponseParameterizedType(type)
        // Without a Gson factory the delegate stays null, so every response later fails as a
        // ConvertException.
        val converter = if (gsonConverterFactory == null) {
            null
        } else {
            val adapter: t<Any> = gsonConverterFactory.a.b(e.d.b.x.a<Any>(parameterizedType))
            k.h0.a.c_2(gsonConverterFactory.a, adapter)
        }
        // The adapter decodes the whole envelope; ResponseBodyConverter then unwraps it to T.
        return ResponseBodyConverter<Any>(converter as h_2<k0, GenericResponseEntity<Any>?>?)
    }
}
