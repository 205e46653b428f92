/*
 * Wraps one process-wide SharedPrefs over the default preferences file and exposes its reads and
 * writes as companion calls. The companion creates the single Prefs lazily, with double-checked
 * locking on the volatile sInstance. Every helper goes through getInstance, so callers need no
 * set-up call first. The names accessor, INSTANCE, DEFAULT, instance, getDefault, defaultStore and
 * getStorage all lead to the same companion or the same instance.
 */
package app.settings

import android.annotation.SuppressLint
import app.common.AppContext

class Prefs
private constructor(name: String?) {

    // A null name makes SharedPrefs open the default preferences file, and it is given the
    // application context rather than an activity.
    @JvmField
    val prefs: SharedPrefs = SharedPrefs(AppContext.application.applicationContext, name)

    // the same store under the other names its callers use
    @JvmField
    val sharedPrefs: SharedPrefs = prefs
    val storage: SharedPrefs get() = prefs

    companion object {
        // Prefs.accessor, Prefs.INSTANCE and Prefs.DEFAULT all name this accessor
        @JvmField
        val accessor: Companion = this
        @JvmField
        val INSTANCE: Companion = this
        val DEFAULT: Companion get() = this
        val instance: Prefs
            /**
             * JvmName keeps this property's getter from clashing with the getInstance function on
             * the JVM.
             */
            @JvmName("instanceValue") get() = getInstance()

        fun getInstance(): Prefs {
            // The first check skips locking once the instance is set; the second check, inside the
            // lock, stops two threads from both creating one.
            return sInstance ?: synchronized(this) {
                sInstance ?: Prefs(null).also { sInstance = it }
            }
        }

        fun getDefault(): Prefs = getInstance()

        fun defaultStore(): Prefs = getInstance()

        fun getStorage(): Prefs = getInstance()

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var sInstance: Prefs? = null

        fun getString(key: String?, defaultValue: String?): String? {
            return getInstance().prefs.getString(key, defaultValue)
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> get(key: String, defaultValue: T): T {
            // Reads the whole preference map and returns defaultValue when the key is absent.
            return getInstance().prefs.preferences.all[key] as? T ?: defaultValue
        }

        fun put(key: String?, value: Any?): Boolean {
            return getInstance().prefs.put(key, value)
        }

        fun remove(key: String?): Boolean {
            // Passing null to put removes the key, because null matches none of its typed
            // branches.
            return getInstance().prefs.put(key, null)
        }

        fun getLong(key: String?, defaultValue: Long): Long {
            return getInstance().prefs.getLong(key, defaultValue)
        }

        fun getInt(key: String, defaultValue: Int): Int {
            return getInstance().prefs.getInt(key, defaultValue)
        }

        fun getBoolean(key: String, defValue: Boolean): Boolean {
            return getInstance().prefs.getBoolean(key, defValue)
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
