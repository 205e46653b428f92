package ui;

import android.view.MotionEvent;
import android.view.View;

import com.zalnevan.calendar.common.widget.MaskableImageView;

/**
 * Dims a clickable image on press and restores full opacity on release or when the pointer leaves
 * it. Always returns false so the view still handles the touch itself.
 */
public final class MaskableImageTouchListener implements View.OnTouchListener {
    public final MaskableImageView imageView;


    public MaskableImageTouchListener(MaskableImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only clickable views are dimmed, so non-clickable images give no press feedback.
            if (imageView.hasOnClickListeners()) {
                imageView.setAlpha(0.6F);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            imageView.setAlpha(1.0F);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A clickable view keeps its dimming while the pointer stays within the measured
            // bounds. A non-clickable one, never dimmed, resets alpha on any move.
            if (imageView.hasOnClickListeners()) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // pointer still inside the view: keep the current alpha
                if (x >= 0.0F && x <= imageView.getMeasuredWidth() && y >= 0.0F
                        && y <= imageView.getMeasuredHeight()) {
                    return false;
                }
            }
            // Also reached for moves outside the bounds, undoing any dimming.
            imageView.setAlpha(1.0F);
        }
        return false;
    }
}
