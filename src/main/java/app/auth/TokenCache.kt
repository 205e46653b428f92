package app.auth

import app.auth.token.AccessToken

/**
 * Writes here are synchronized on this object; reads elsewhere are not.
 */
object TokenCache {
  @JvmField
  val tokens = HashMap<String, AccessToken>()
}
