/*
 * Runnable that only calls refreshImages on the edit view it was built with, so a redraw can be
 * handed to anything that runs a Runnable.
 */
package app.feedback.support;

import com.zalnevan.feedback.widget.FeedbackEditView;

import kotlin.jvm.internal.Intrinsics;

public final class ViewRefreshTask implements Runnable {
    public final FeedbackEditView editView;

    public ViewRefreshTask(FeedbackEditView feedbackEditView) {
        this.editView = feedbackEditView;
    }

    @Override
    public final void run() {
        FeedbackEditView feedbackEditView = this.editView;
        Intrinsics.checkNotNullParameter(feedbackEditView, "this$0");
        feedbackEditView.refreshImages();
    }
}
