/*
 * Wraps org.json reads so that callers may pass null objects. The get* methods and toJsonObject
 * delegate to the opt* and parse forms and behave the same way.
 */
package app.rx

import app.common.AppContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Null-safe org.json access: a missing key or a null object gives the default.
 */
object JsonUtils {

    val instance: JsonUtils get() = this

    /**
     * org.json's optInt also converts numeric strings, so "5" gives 5, while a value that is not a
     * number gives defaultValue.
     */
    fun optInt(json: JSONObject?, key: String, defaultValue: Int): Int = json?.optInt(key, defaultValue) ?: defaultValue

    fun getInt(json: JSONObject?, key: String, defaultValue: Int): Int = optInt(json, key, defaultValue)

    fun optString(json: JSONObject?, key: String): String = json?.optString(key, "") ?: ""

    fun getString(json: JSONObject?, key: String): String = optString(json, key)

    fun optJSONObject(json: JSONObject?, key: String): JSONObject? = json?.optJSONObject(key)

    fun optJSONArray(json: JSONObject?, key: String): JSONArray? = json?.optJSONArray(key)

    fun toStringList(array: JSONArray?): List<String>? {
        if (array == null) return null
        // optString gives the text of any element, so 3 becomes "3". An empty array gives an empty
        // list and a null array gives null.
        return List(array.length()) { array.optString(it) }
    }

    /**
     * Null when the text is not a JSON object.
     */
    fun parseJsonObject(text: String?): JSONObject? {
        // Empty text returns null without an attempt to parse it.
        if (text.isNullOrEmpty()) return null
        // Malformed text throws JSONException, which is caught here, giving null and a stack trace
        // in debug builds only.
        return runCatching { JSONObject(text) }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull()
    }

    fun toJsonObject(text: String?): JSONObject? = parseJsonObject(text)

}
