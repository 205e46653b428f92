/*
 * Holds a location result with coordinates stored as strings; it is valid only when code is 0 and
 * both lat and lon are set.
 */
package app.location.model

import java.io.Serializable

class LocationInfo : Serializable {

    var lat: String? = null
    var lon: String? = null
    var province: String? = null
    var municipality: String? = null
    var district: String? = null
    var street: String? = null
    var code: Int = 0

    fun isValid(): Boolean {
        return code == 0 && lat != null && lon != null
    }

}
