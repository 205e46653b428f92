package ui;

import android.view.MotionEvent;
import android.view.View;

import com.zalnevan.calendar.common.widget.MaskableTextView;

/**
 * Same press-dimming behavior as the image listener, applied to a text view. Always returns false
 * so click handling proceeds.
 */
public final class MaskableTextTouchListener implements View.OnTouchListener {
    public final MaskableTextView textView;


    public MaskableTextTouchListener(MaskableTextView textView) {
        this.textView = textView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only clickable text is dimmed to 0.6 alpha on press.
            if (textView.hasOnClickListeners()) {
                textView.setAlpha(0.6F);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            textView.setAlpha(1.0F);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // For clickable text, moves inside the measured bounds leave alpha unchanged.
            if (textView.hasOnClickListeners()) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // pointer still inside the view: keep the current alpha
                if (x >= 0.0F && x <= textView.getMeasuredWidth() && y >= 0.0F
                        && y <= textView.getMeasuredHeight()) {
                    return false;
                }
            }
            // Restores full opacity on moves that leave the view or on any move over non-clickable
            // text.
            textView.setAlpha(1.0F);
        }
        return false;
    }
}
