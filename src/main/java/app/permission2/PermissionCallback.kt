/*
 * Declares the three outcomes a permission request reports, each receiving the requested
 * permissions.
 */
package app.permission2

interface PermissionCallback {

    fun onGranted(permissions: Array<String>)

    fun onDenied(permissions: Array<String>)

    fun onError(permissions: Array<String>)

}
