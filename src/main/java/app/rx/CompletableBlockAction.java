/*
 * Adapts a Kotlin no-argument block into a Completable source: each subscription runs the block
 * and then completes. If the block throws, onComplete is never called and the exception propagates
 * out of subscribe.
 */
package app.rx;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CompletableBlockAction implements CompletableOnSubscribe {
    public final Function0<Unit> block;

    public CompletableBlockAction(Function0<Unit> function0) {
        this.block = function0;
    }

    @Override
    public final void subscribe(CompletableEmitter completableEmitter) {
        Function0<Unit> function0 = this.block;
        Intrinsics.checkNotNullParameter(function0, "$block");
        Intrinsics.checkNotNullParameter(completableEmitter, "it");
        function0.invoke();
        completableEmitter.onComplete();
    }
}
