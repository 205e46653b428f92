/*
 * Maps one rxpermissions Permission result onto the callback, always passing the full requested
 * permissions array rather than the single permission.
 */
package app.permission2;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionResultConsumer implements Consumer {
    public final PermissionCallback callback;
    public final String[] permissions;

    public PermissionResultConsumer(PermissionCallback permissionCallback, String[] permissions) {
        this.callback = permissionCallback;
        this.permissions = permissions;
    }

    @Override
    public final void accept(Object obj) {
        Permission permission = (Permission) obj;
        Intrinsics.checkNotNullParameter(permissions, "$permissions");
        // Outcome: granted calls onGranted; denied with shouldShowRationale true calls onDenied;
        // denied without rationale, or a null result, calls onError. Each path does nothing if
        // callback is null.
        if (permission == null || !permission.granted) {
            if (permission == null || !permission.shouldShowRationale) {
                if (callback != null) {
                    callback.onError(permissions);
                }
            } else if (callback != null) {
                callback.onDenied(permissions);
            }
        } else if (callback != null) {
            callback.onGranted(permissions);
        }
    }
}
