/*
 * Keeps a single profile in memory, read from PaperDb when the object is first used. save drops
 * null or incomplete profiles, then persists the profile, replaces the cached one and by default
 * posts ProfileChangedEvent.
 */
package profile

import app.eventbus.RxEventBus
import app.settings.PaperDb
import event.ProfileChangedEvent

object PersonalProfileStore {
    private const val STORAGE_KEY = "personal_profile_storage_key"

    /** 当前保存的资料；无存储时为 null */
    var storedProfile: PersonalProfile? = PaperDb.get(STORAGE_KEY) as PersonalProfile?

    fun copyStored(): PersonalProfile? = storedProfile?.copy()

    fun storageKeyFor(prefix: String): String {
        val profile = storedProfile
        // Without a complete stored profile, every prefix maps to the same fixed key.
        return if (profile != null && profile.isComplete()) {
            profile.buildStorageKey(prefix)
        } else {
            "personal_profile_unknown_key"
        }
    }

    fun save(profile: PersonalProfile?, notify: Boolean = true) {
        if (profile == null || !profile.isComplete()) return
        PaperDb.put(STORAGE_KEY, profile)
        storedProfile = profile
        if (notify) {
            RxEventBus.post(ProfileChangedEvent())
        }
    }
}
