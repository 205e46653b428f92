/*
 * On click, puts a plain-text clip on the system clipboard and then shows a toast; the toast
 * appears even when the clipboard is unavailable or the copy throws.
 */
package app.feedback.support;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import app.common.AppContext;
import app.rx.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

public final class CopyClickListener implements View.OnClickListener {
    public final Context context;

    public CopyClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "$context");
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
            // getSystemService can return null, in which case nothing is copied but the toast
            // below still shows.
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText((CharSequence) null, (CharSequence) null));
            }
        } catch (Throwable throwable) {
            // The failure is swallowed and printed only when AppContext.debug is set, so a click
            // never crashes.
            if (AppContext.debug) {
                throwable.printStackTrace();
            }
        }
        ToastUtils.showToast("已复制到剪切板", null, 2);
    }
}
