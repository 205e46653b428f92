package testing

import app.settings.Prefs

/**
 * Prefs keeps the store of the first application it saw; every Robolectric test starts a new
 * application, so a test that reads preferences drops the old store first.
 */
fun freshPrefs() {
    Prefs::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}
