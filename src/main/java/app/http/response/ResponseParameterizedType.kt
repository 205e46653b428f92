/*
 * Builds the reflective type GenericResponseEntity<T> around a given T, so Gson can pick the
 * adapter for the whole envelope.
 */
package app.http.response

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * GenericResponseEntity<T> 的类型抽象,其中actualTypeArguments[0]为泛型<T>的实际类型
 */
class ResponseParameterizedType(private val type: Type) : ParameterizedType {

    override fun getActualTypeArguments(): Array<Type> = arrayOf(type)

    override fun getOwnerType(): Type? = null

    override fun getRawType(): Type = GenericResponseEntity::class.java

}
