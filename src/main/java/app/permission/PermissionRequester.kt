package app.permission

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import app.permission2.Permissions
import app.settings.Prefs
import kotlin.math.abs

/**
 * Every path through this class ends in callback's onPermissionComplete, whether the permission
 * was granted, denied, skipped or sent to settings.
 */
class PermissionRequester(val activity: FragmentActivity) {
    /**
     * Registered when the object is built, because launchers have to be registered before the
     * activity is started.
     */
    val permissionLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            callback?.onPermissionComplete()
        }

    var callback: PermissionCallback? = null
    fun requestLocationPermission(checkPermanentInRefuseDuration: Boolean) {
        if (checkPermanentInRefuseDuration) {
            // Skip the request while the last refusal is still within the configured interval
            val refuseTime = Prefs.getLong("refuse_location_permission_time_key", 0L)
            // A stored time of 0 means no refusal was recorded, so the request goes ahead.
            if (refuseTime > 0) {
                val limitDuration = Prefs.getInt(
                    "extra_locate_perms_interval_key",
                    24 * 60 * 60
                ) * 1000L
                // abs() also treats a stored time in the future as inside the window. With the
                // default of 86400 seconds the limit is 86,400,000 ms.
                val inRefuseDuration = abs(System.currentTimeMillis() - refuseTime) <= limitDuration
                if (inRefuseDuration) {
                    callback?.onPermissionComplete()
                    return
                }
            }
        }
        // The flag is passed on so that a refusal during a skippable request does not open the
        // settings dialog.
        Permissions.requestPermissions(activity, Permissions.LOCATION_PERMISSIONS, PermissionResultHandler(this, checkPermanentInRefuseDuration))
    }

    interface PermissionCallback {
        fun onPermissionComplete()
    }
}
