package app.permission;

import androidx.activity.result.ActivityResult;

import activity.result.a;

public final class ActivityResultHandler implements a {
    public final PermissionRequester host;

    public ActivityResultHandler(PermissionRequester host) {
        this.host = host;
    }

    @Override
    public final void a(Object value) {
        PermissionRequester requester = host;
        // The ActivityResult is unused; the callback fires on any result, granted or not.
        ActivityResult result = (ActivityResult) value;
        PermissionRequester.PermissionCallback scope = requester.callback;
        if (scope != null) {
            scope.onPermissionComplete2();
        }
    }
}
