/*
 * Accepts a host only when both arguments are present and the platform's default HTTPS hostname
 * verifier accepts it.
 */
package app.download

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class PlatformHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, sslSession: SSLSession?): Boolean {
        if (hostname == null || sslSession == null) {
            return false
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)
    }
}
