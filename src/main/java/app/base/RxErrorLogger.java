/*
 * Shared Consumer that logs each received Throwable under the appcore tag, only when
 * AppContext.debug is set; otherwise errors are dropped silently.
 */
package app.base;

import android.util.Log;

import app.common.AppContext;

import io.reactivex.functions.Consumer;

public final class RxErrorLogger implements Consumer {
    public static final RxErrorLogger INSTANCE = new RxErrorLogger();

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        if (AppContext.debug) {
            Log.e("appcore", "RxJava uncaught exception", th);
        }
    }
}
