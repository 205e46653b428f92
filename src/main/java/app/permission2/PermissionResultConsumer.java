package app.permission2;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Maps one RxPermissions result onto the callback's granted, denied or error paths.
 */
public final class PermissionResultConsumer implements Consumer {
    public final PermissionCallback callback;
    public final String[] permissions;

    public PermissionResultConsumer(PermissionCallback permissionCallback, String[] strArr) {
        this.callback = permissionCallback;
        this.permissions = strArr;
    }

    @Override
    public final void accept(Object obj) {
        PermissionCallback permissionCallback = this.callback;
        String[] strArr = this.permissions;
        Permission permission = (Permission) obj;
        Intrinsics.checkNotNullParameter(strArr, "$permissions");
        // A null result is never treated as granted; it goes to onError.
        if (permission == null || !permission.granted) {
            // Denied with a rationale goes to onDenied. Denied without one, such as a permanent
            // "don't ask again" denial, goes to onError.
            if (permission == null || !permission.shouldShowRationale) {
                if (permissionCallback != null) {
                    permissionCallback.onError(strArr);
                }
            } else if (permissionCallback != null) {
                permissionCallback.onDenied(strArr);
            }
        } else if (permissionCallback != null) {
            permissionCallback.onGranted(strArr);
        }
    }
}
