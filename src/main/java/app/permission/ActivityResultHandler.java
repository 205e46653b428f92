/*
 * Receives the result of an activity launched for a permission flow and tells the requester's
 * callback that the flow has finished.
 */
package app.permission;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final PermissionRequester host;

    public ActivityResultHandler(PermissionRequester host) {
        this.host = host;
    }

    @Override
    public final void onActivityResult(Object value) {
        PermissionRequester requester = host;
        // The cast throws ClassCastException if anything other than an ActivityResult is
        // delivered.
        ActivityResult result = (ActivityResult) value;
        // The callback is read when the result arrives, so the one current at that moment is
        // notified. If no callback is set, nothing happens.
        PermissionRequester.PermissionCallback scope = requester.getCallback();
        if (scope != null) {
            scope.onPermissionComplete();
        }
    }
}
