/*
 * Base URL read once by ApiClientHolder and ServiceFactory when each initializes.
 */
package app.download

object BaseUrlHolder {
    var baseUrl: String? = null
}
