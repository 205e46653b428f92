package d.a;

import androidx.activity.OnBackPressedDispatcher;

import d.n.k_2;

/**
 * Gives access to an {@link OnBackPressedDispatcher}.
 */
public interface c_2 extends k_2 {

    /**
     * Returns the dispatcher that handles back presses for this owner.
     */
    OnBackPressedDispatcher b();
}
