/*
 * Opens this app's system settings details page through the requester's activity-result launcher.
 * The launcher's result handler calls onPermissionComplete, so returning from settings ends the
 * flow whatever the user changed there.
 */
package app.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import app.click.DebouncedClickListener

internal class GoToSettingsClick(private val helper: PermissionRequester) : DebouncedClickListener() {
    override fun onDebouncedClick(v: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val context: Context? = helper.activity
        intent.data = Uri.parse("package:" + context?.packageName)
        helper.permissionLauncher.launch(intent)
    }
}
