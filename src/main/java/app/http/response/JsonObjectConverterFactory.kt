package app.http.response

import h.k0
import java.lang.reflect.Type
import k.b0
import k.h_2
import org.json.JSONObject

/**
 * JSONObject 类型的返回结果交给 JsonResponseConverter 解析
 */
class JsonObjectConverterFactory : h_2.a() {

    override fun b(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: b0
    ): h_2<k0, *>? {
        // Returns a converter only for exact JSONObject targets; returning null lets the next
        // registered factory handle every other type.
        return if (type == JSONObject::class.java) {
            JsonResponseConverter
        } else {
            null
        }
    }

}
