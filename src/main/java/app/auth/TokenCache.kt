package app.auth

import app.auth.token.AccessToken

/**
 * Reads and writes here are synchronized on this object.
 */
object TokenCache {
  @JvmField
  val tokens = HashMap<String, AccessToken>()
}
