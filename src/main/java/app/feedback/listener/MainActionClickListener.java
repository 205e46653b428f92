/*
 * Click handler that closes the given FeedbackMainActivity by passing it to
 * ActivityStackManager.finishActivity, rather than calling finish on it directly.
 */
package app.feedback.listener;

import android.view.View;

import com.zalnevan.feedback.activity.FeedbackMainActivity;

import app.activity.ActivityStackManager;

public final class MainActionClickListener
implements View.OnClickListener {

    public final FeedbackMainActivity activity;

    @Override
    public final void onClick(View view) {
        ActivityStackManager.finishActivity(activity);
    }

    public MainActionClickListener(FeedbackMainActivity activity) {
        this.activity = activity;
    }
}
