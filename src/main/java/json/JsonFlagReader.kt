/*
 * Turns one integer field of a JSON object into a boolean, reading a null object, missing key or
 * non-numeric value as -1.
 */
package json

import app.common.AppContext
import org.json.JSONObject

/**
 * 读取 JSON 中以整数 0/1 表示的状态位
 */
object JsonFlagReader {

    fun readFlag(json: JSONObject?, name: String, activeWhenZero: Boolean = true): Boolean {
        val value = try {
            json?.getInt(name) ?: -1
        } catch (throwable: Throwable) {
            if (AppContext.debug) {
                throwable.printStackTrace()
            }
            -1
        }
        // With activeWhenZero, any value but 0 is true, so -1 also reads true; otherwise only 1 is
        // true.
        return if (activeWhenZero) value != 0 else value == 1
    }
}
