/*
 * Turns the permission library's outcomes into the requester's single completion callback. A grant
 * completes at once. A denial or an error stores the current time under the refusal key that
 * requestLocationPermission checks to skip repeat prompts. On an error, a false flag shows a
 * settings dialog instead of completing directly.
 */
package app.permission

import app.permission2.PermissionCallback
import app.resource.ResourceUtils
import app.settings.Prefs
import com.zalnevan.calendar.R
import ui.ConfirmDialogFragment

internal class PermissionResultHandler(private val helper: PermissionRequester, private val openSettingsOnDenied: Boolean) : PermissionCallback {
    override fun onGranted(permissions: Array<String>) {
        helper.callback?.onPermissionComplete()
    }

    override fun onDenied(permissions: Array<String>) {
        Prefs.putLong("refuse_location_permission_time_key", System.currentTimeMillis())
        helper.callback?.onPermissionComplete()
    }

    override fun onError(permissions: Array<String>) {
        Prefs.putLong("refuse_location_permission_time_key", System.currentTimeMillis())
        if (openSettingsOnDenied) {
            helper.callback?.onPermissionComplete()
        } else {
            ConfirmDialogFragment().apply {
                message = ResourceUtils.getString(R.string.permission_message_normal)
                showSecondButton = true
                // The dialog cannot be cancelled, so the user must pick a button, and both buttons
                // end in onPermissionComplete, which keeps the flow from stalling.
                isCancelable = false
                positiveClickListener = GoToSettingsClick(helper)
                negativeClickListener = CancelClick(helper)
            }.showSafely(helper.activity.supportFragmentManager, "permission_go_setting")
        }
    }
}
