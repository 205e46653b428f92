/*
 * Serializable event class with no fields, so its type alone carries the signal.
 */
package event

import java.io.Serializable

class ProfileLoadedEvent : Serializable
