/*
 * Rx error consumer for a permission request: ignores the received error and reports the requested
 * permissions through onError on the callback, if one was given. A null permissions array throws
 * first.
 */
package app.permission2;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionErrorConsumer implements Consumer {
    public final PermissionCallback callback;
    public final String[] permissions;

    public PermissionErrorConsumer(PermissionCallback permissionCallback, String[] permissions) {
        this.callback = permissionCallback;
        this.permissions = permissions;
    }

    @Override
    public final void accept(Object obj) {
        Intrinsics.checkNotNullParameter(permissions, "$permissions");
        if (callback != null) {
            callback.onError(permissions);
        }
    }
}
