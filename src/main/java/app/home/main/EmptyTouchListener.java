package app.home.main;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shared stateless instance; returning false leaves touch handling to the view.
 */
public final class EmptyTouchListener implements View.OnTouchListener {
    public static final EmptyTouchListener INSTANCE = new EmptyTouchListener();

    // Never consumes the event, so touches pass through.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
