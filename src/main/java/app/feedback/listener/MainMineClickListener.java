/*
 * Click handler on the main feedback activity that opens FeedbackMineActivity. It builds an
 * explicit intent and routes it through IntentUtils.startActivity, with the activity as the
 * launching context.
 */
package app.feedback.listener;

import android.content.Intent;
import android.view.View;

import com.zalnevan.feedback.activity.FeedbackMainActivity;
import com.zalnevan.feedback.activity.FeedbackMineActivity;

import app.rx.IntentUtils;

// 我的
public final class MainMineClickListener
implements View.OnClickListener {

    public final FeedbackMainActivity activity;

    @Override
    public final void onClick(View view) {
        IntentUtils.startActivity(activity, new Intent(activity, FeedbackMineActivity.class));
    }

    public MainMineClickListener(FeedbackMainActivity activity) {
        this.activity = activity;
    }
}
