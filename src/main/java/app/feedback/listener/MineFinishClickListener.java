/*
 * Click handler that ends FeedbackMineActivity by calling finish directly, skipping onBackPressed.
 */
package app.feedback.listener;

import android.view.View;

import com.zalnevan.feedback.activity.FeedbackMineActivity;

public final class MineFinishClickListener
implements View.OnClickListener {

    public final FeedbackMineActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    public MineFinishClickListener(FeedbackMineActivity activity) {
        this.activity = activity;
    }
}
