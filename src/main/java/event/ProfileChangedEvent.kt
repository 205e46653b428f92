/*
 * Serializable event class with no fields; PersonalProfileStore.save posts it on the event bus
 * after storing a profile.
 */
package event

import java.io.Serializable

class ProfileChangedEvent : Serializable
