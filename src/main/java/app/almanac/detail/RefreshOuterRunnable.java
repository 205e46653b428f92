/*
 * A Runnable whose only work is to call updateDisplay on the owning almanac fragment.
 */
package app.almanac.detail;

public final class RefreshOuterRunnable implements Runnable {
    public final AlmanacFragment owner;

    public RefreshOuterRunnable(AlmanacFragment almanacFragment) {
        this.owner = almanacFragment;
    }

    @Override
    public final void run() {
        owner.updateDisplay();
    }
}
