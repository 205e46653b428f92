package app.permission2;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

/**
 * RxJava error consumer for a permission request that reports every requested permission as an
 * error.
 */
public final class PermissionErrorConsumer implements Consumer {
    public final PermissionCallback callback;
    public final String[] permissions;

    public PermissionErrorConsumer(PermissionCallback permissionCallback, String[] strArr) {
        this.callback = permissionCallback;
        this.permissions = strArr;
    }

    @Override
    public final void accept(Object obj) {
        PermissionCallback permissionCallback = this.callback;
        String[] strArr = this.permissions;
        // The throwable itself is ignored; only the permission array reaches the callback.
        Throwable th = (Throwable) obj;
        Intrinsics.checkNotNullParameter(strArr, "$permissions");
        // A null callback is allowed, and the error is then dropped.
        if (permissionCallback != null) {
            permissionCallback.onError(strArr);
        }
    }
}
