/*
 * Click handler that sends a tap through the activity's back handling by calling onBackPressed,
 * unlike MineFinishClickListener, which ends the activity outright.
 */
package app.feedback.listener;

import android.view.View;

import com.zalnevan.feedback.activity.FeedbackMineActivity;

public final class MineBackClickListener
implements View.OnClickListener {

    public final FeedbackMineActivity activity;

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }

    public MineBackClickListener(FeedbackMineActivity activity) {
        this.activity = activity;
    }
}
