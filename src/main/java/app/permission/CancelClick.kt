/*
 * Cancel button of the settings prompt: it reports completion to the requester's callback, if one
 * is set.
 */
package app.permission

import android.view.View
import app.click.DebouncedClickListener

internal class CancelClick(private val helper: PermissionRequester) : DebouncedClickListener() {
    override fun onDebouncedClick(v: View) {
        helper.callback?.onPermissionComplete()
    }

}
