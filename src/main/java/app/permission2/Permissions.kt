package app.permission2

import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import androidx.core.content.ContextCompat
import app.common.AppContext
import com.tbruyelle.rxpermissions2.RxPermissions

object Permissions {

    val STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    val PHONE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_PHONE_STATE
    )

    /**
     * Any throw inside the request, or a null activity, ends in onError; onGranted fires at once
     * when everything is already granted.
     */
    fun requestPermissions(activity: FragmentActivity?, permissions: Array<String>, callback: PermissionCallback?) {
        activity?.runCatching {
            if (Permissions.hasPermissions(this, permissions)) {
                callback?.onGranted(permissions)
            } else {
                // Request the permissions and subscribe to the result
                val rxPermissions = RxPermissions(this)
                // The array is copied so the request holds its own copy and changes to the
                // caller's array don't reach it. The results come combined, so the callback
                // fires once.
                rxPermissions.requestEachCombined(*permissions.copyOf())
                    .subscribe(
                        PermissionResultConsumer(callback, permissions),
                        PermissionErrorConsumer(callback, permissions)
                    )
            }
        }?.onFailure {
            // Stack traces are printed only in debug builds; the failure itself still falls
            // through to onError.
            if (AppContext.debug) {
                it.printStackTrace()
            }
        }?.getOrNull() ?: callback?.onError(permissions)
    }

    /**
     * A null activity counts as not granted.
     */
    fun hasPermissions(activity: FragmentActivity?, permissions: Array<String>): Boolean {
        if (activity == null) return false
        // The direct per-permission check comes first; only if some permission fails is the second
        // check through RxPermissions tried.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            return true
        }
        // Any exception in the second check yields false rather than propagating.
        return activity.runCatching {
            RxPermissions(this).let { rxPermissions ->
                permissions.all { rxPermissions.isGranted(it) }
            }
        }.onFailure {
            if (AppContext.debug) {
                it.printStackTrace()
            }
        }.getOrDefault(false)
    }

}
