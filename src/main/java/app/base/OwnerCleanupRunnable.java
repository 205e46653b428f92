package app.base;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable that calls onLazyLoad on the held fragment once it runs.
 */
public final class OwnerCleanupRunnable implements Runnable {
    public final BaseFragment owner;

    public OwnerCleanupRunnable(BaseFragment baseFragment) {
        this.owner = baseFragment;
    }

    @Override
    public final void run() {
        BaseFragment baseFragment = this.owner;
        // Throws on a null fragment before onLazyLoad is called.
        Intrinsics.checkNotNullParameter(baseFragment, "this$0");
        baseFragment.onLazyLoad();
    }
}
