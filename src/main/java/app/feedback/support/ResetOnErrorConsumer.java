/*
 * Error handler for the picture pipeline: whatever the throwable, it clears the image's upload id,
 * sets its upload state to 2 and redraws the edit view.
 */
package app.feedback.support;

import feedback.model.ImageUpload;

import com.zalnevan.feedback.widget.FeedbackEditView;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class ResetOnErrorConsumer implements Consumer<Throwable> {
    public final ImageUpload selectedImage;
    public final FeedbackEditView editView;

    public ResetOnErrorConsumer(ImageUpload imageUpload, FeedbackEditView feedbackEditView) {
        this.selectedImage = imageUpload;
        this.editView = feedbackEditView;
    }

    @Override
    public final void accept(Throwable obj) {
        ImageUpload imageUpload = this.selectedImage;
        FeedbackEditView feedbackEditView = this.editView;
        Intrinsics.checkNotNullParameter(feedbackEditView, "this$0");
        // The throwable is never inspected, so every failure resets the entry the same way, and
        // both values are set before the refresh draws them.
        imageUpload.setImageUploadId(null);
        imageUpload.setImageUploadState(2);
        feedbackEditView.refreshImages();
    }
}
