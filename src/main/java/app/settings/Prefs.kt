package app.settings

import android.annotation.SuppressLint
import app.common.AppContext

class Prefs
/**
 * A private constructor: access goes through getInstance, which uses the default preferences file
 * because the name is null.
 */
private constructor(name: String?) {

    private val prefs: SharedPrefs = SharedPrefs(AppContext.application.applicationContext, name)

    companion object PrefsAccess {
        fun getInstance(): Prefs {
            // Double-checked locking; the @Volatile field makes the instance set inside the lock
            // visible to other threads.
            return instance ?: synchronized(this) {
                instance ?: Prefs(null).also { instance = it }
            }
        }

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: Prefs? = null

        // defaultValue is not passed on, so a missing key always returns null.
        fun getString(key: String?, defaultValue: String?): String? {
            return getInstance().prefs.getString(key, null)
        }

        fun getLong(key: String?, defaultValue: Long): Long {
            return getInstance().prefs.getLong(key, defaultValue)
        }

        fun getInt(key: String, defaultValue: Int): Int {
            return getInstance().prefs.getInt(key, defaultValue)
        }

        fun getBoolean(key: String, defaultValue: Boolean): Boolean {
            return getInstance().prefs.getBoolean(key, defaultValue)
        }

        fun getIntArray(key: String?): IntArray? {
            return getInstance().prefs.getIntArray(key)
        }

        fun getIntList(key: String?): List<Int?>? {
            return getInstance().prefs.getIntList(key)
        }

        fun putString(key: String?, value: String?): Boolean {
            return getInstance().prefs.putString(key, value)
        }

        fun putLong(key: String?, value: Long): Boolean {
            // Writes go through put, which commits synchronously and returns whether the commit
            // succeeded.
            return getInstance().prefs.put(key, value)
        }

        fun putIntArray(key: String?, value: IntArray): Boolean {
            return getInstance().prefs.putIntArray(key, value)
        }

        fun putIntList(key: String, value: List<Int>): Boolean {
            return getInstance().prefs.putIntList(key, value)
        }

        fun putBoolean(key: String?, value: Boolean): Boolean {
            return getInstance().prefs.put(key, value)
        }
    }

}
