package app.http.response

import h.k0
import java.lang.reflect.Type
import k.b0
import k.h_2

/**
 * String 类型的返回结果直接读取报文文本
 */
class StringConverterFactory : h_2.a() {

    override fun b(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: b0
    ): h_2<k0, *>? {
        // Exact match on String only; other types fall through to later factories.
        return if (type == String::class.java) {
             // Reads the whole body as text without envelope parsing.
             h_2<k0, String> { value -> value.d() }
        } else {
            null
        }
    }
}
