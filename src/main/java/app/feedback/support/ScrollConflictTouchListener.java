package app.feedback.support;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class ScrollConflictTouchListener implements View.OnTouchListener {
    public static final ScrollConflictTouchListener INSTANCE = new ScrollConflictTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean disallowIntercept = false;
        Integer action = motionEvent == null ? null : Integer.valueOf(motionEvent.getAction());
        // ACTION_DOWN and ACTION_MOVE both re-request that the parent not intercept, so the parent
        // cannot take over mid-gesture.
        if ((action != null && action.intValue() == MotionEvent.ACTION_DOWN) || (action != null && action.intValue() == MotionEvent.ACTION_MOVE)) {
            disallowIntercept = true;
        }
        // keep the parent from stealing the gesture while this view is touched
        if (disallowIntercept) {
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        } else if (((action != null && action.intValue() == MotionEvent.ACTION_CANCEL) || (action != null && action.intValue() == MotionEvent.ACTION_UP)) && view != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the event to the view's own handling; this listener only adjusts
        // the parent.
        return false;
    }
}
