/*
 * Wraps a SharedPreferences file: the default file when the name is null or empty, otherwise a
 * private named file. Its getters fall back to the given default on a null key or an exception.
 * Int arrays and lists are stored as one string joined by a separator and parsed back on read.
 * Every write goes through put, which picks the editor method by the value's runtime type and
 * commits synchronously.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import app.common.AppContext
import app.rx.parseInt

class SharedPrefs(context: Context, name: String?) {

    @JvmField
    val preferences: SharedPreferences = if (name.isNullOrEmpty()) {
        PreferenceManager.getDefaultSharedPreferences(context)
    } else {
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    val sharedPreferences: SharedPreferences get() = preferences

    fun getString(key: String?, defaultValue: String?): String? {
        if (key == null) return defaultValue
        return preferences.runCatching {
            getString(key, defaultValue)
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull() ?: defaultValue
    }

    /**
     * A value stored under another type makes the typed getter throw ClassCastException, which is
     * caught and answered with defaultValue.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.runCatching {
            getBoolean(key, defaultValue)
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull() ?: defaultValue
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return preferences.runCatching {
            getInt(key, defaultValue)
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull() ?: defaultValue
    }

    fun getLong(key: String?, defaultValue: Long): Long {
        if (key == null) return defaultValue
        return preferences.runCatching {
            getLong(key, defaultValue)
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull() ?: defaultValue
    }

    // Int arrays and lists are stored as one string joined by a separator
    fun getIntArray(key: String?): IntArray? {
        if (key == null) return null
        return runCatching {
            // return@runCatching null leaves only the lambda, so a missing key gives null rather
            // than an empty array.
            val value = getString(key, null) ?: return@runCatching null
            val items = TextUtils.split(value, "#`,`#")
            // For example, a stored 3#`,`#7 splits into 3 and 7 and gives [3, 7]. The null marker
            // becomes 0, and every other item goes through parseInt.
            IntArray(items.size) { index ->
                if (TextUtils.equals(items[index], "#`null`#")) 0 else parseInt(items[index])
            }
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull()
    }

    fun getIntList(key: String?): List<Int?>? {
        // Unlike getIntArray, there is no null-key check here; getString returns its null default
        // for a null key, so the result is null.
        return runCatching {
            val value = getString(key, null) ?: return@runCatching null
            val items = TextUtils.split(value, "#`,`#")
            val list = ArrayList<Int?>()
            for (item in items) {
                if (TextUtils.equals(item, "#`null`#")) {
                    list.add(0)
                } else {
                    list.add(parseInt(item))
                }
            }
            list
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull()
    }

    fun putString(key: String?, value: String?): Boolean {
        // A null value returns false without writing, so putString cannot remove a key.
        if (value == null) return false
        return put(key, value)
    }

    fun putIntArray(key: String?, value: IntArray): Boolean {
        // Empty keys and empty arrays are rejected before anything is written, so the key keeps
        // whatever it held before.
        if (key.isNullOrEmpty() || value.isEmpty()) return false
        val builder = StringBuilder()
        var first = true
        for (item in value) {
            if (first) {
                first = false
            } else {
                // The separator goes before every item except the first, so [1, 2, 3] becomes
                // 1#`,`#2#`,`#3.
                builder.append("#`,`#")
            }
            builder.append(item)
        }
        return putString(key, builder.toString())
    }

    fun putIntList(key: String, value: List<Int>): Boolean {
        if (key.isEmpty() || value.isEmpty()) return false
        val builder = StringBuilder()
        var first = true
        for (item in value) {
            if (first) {
                first = false
            } else {
                builder.append("#`,`#")
            }
            builder.append(item)
        }
        return putString(key, builder.toString())
    }

    fun put(key: String?, value: Any?): Boolean {
        if (key == null) return false
        // commit 同步执行，apply 异步执行
        return preferences.runCatching {
            val editor = edit()
            // Any value that is not one of the five listed types, including null or a Double,
            // removes the key instead of storing it.
            when (value) {
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                is Long -> editor.putLong(key, value)
                else -> editor.remove(key)
            }
            // The result of commit becomes the method's result, and an exception anywhere in the
            // block yields false.
            editor.commit()
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull() ?: false
    }

}
