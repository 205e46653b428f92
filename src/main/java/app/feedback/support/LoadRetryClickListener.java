/*
 * Click handler that asks the load view's loadMoreAction to refresh; it holds no state beyond the
 * view it was built with.
 */
package app.feedback.support;

import android.view.View;

import feedback.util.RefreshListener;

import com.zalnevan.feedback.widget.FeedbackLoadView;

import kotlin.jvm.internal.Intrinsics;

public final class LoadRetryClickListener implements View.OnClickListener {
    public final FeedbackLoadView loadView;

    public LoadRetryClickListener(FeedbackLoadView feedbackLoadView) {
        this.loadView = feedbackLoadView;
    }

    @Override
    public final void onClick(View view) {
        FeedbackLoadView feedbackLoadView = this.loadView;
        Intrinsics.checkNotNullParameter(feedbackLoadView, "this$0");
        RefreshListener refreshListener = feedbackLoadView.loadMoreAction;
        // The action is read at click time rather than captured in the constructor, so a null
        // action makes the tap a no-op.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
