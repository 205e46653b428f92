package testing

import app.settings.Prefs
import com.dordenia.database.internal.AppDatabase

/**
 * Prefs and the almanac database keep the store of the first application they saw; every
 * Robolectric test starts a new application, so a test drops the old stores first.
 */
fun freshPrefs() {
    Prefs::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    // The old database is closed before it is dropped, so its connection does not stay open.
    AppDatabase::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.also {
        (it.get(null) as AppDatabase?)?.close()
    }.set(null, null)
}
