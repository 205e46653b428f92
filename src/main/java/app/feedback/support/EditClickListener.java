/*
 * Click handler that forwards a tap to the edit view's selectPictureAction by calling its onCancel
 * method.
 */
package app.feedback.support;

import android.view.View;

import feedback.util.ActionListener;

import com.zalnevan.feedback.widget.FeedbackEditView;

import kotlin.jvm.internal.Intrinsics;

public final class EditClickListener implements View.OnClickListener {
    public final FeedbackEditView editView;

    public EditClickListener(FeedbackEditView feedbackEditView) {
        this.editView = feedbackEditView;
    }

    @Override
    public final void onClick(View view) {
        FeedbackEditView feedbackEditView = this.editView;
        Intrinsics.checkNotNullParameter(feedbackEditView, "this$0");
        ActionListener actionListener = feedbackEditView.selectPictureAction;
        // The action is read at click time, so one set or cleared after construction is honoured;
        // when it is null the tap does nothing.
        if (actionListener != null) {
            actionListener.onCancel();
        }
    }
}
