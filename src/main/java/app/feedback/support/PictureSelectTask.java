/*
 * Starts processing of one selected image: sets its upload state and redraws the edit view, then
 * subscribes to an Observable backed by PictureCompressor. The resulting file goes to
 * FeedbackImageUploader and any error goes to ResetOnErrorConsumer; run returns as soon as the
 * subscription is set up.
 */
package app.feedback.support;

import feedback.model.ImageUpload;

import com.zalnevan.feedback.widget.FeedbackEditView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class PictureSelectTask implements Runnable {
    public final FeedbackEditView editView;
    public final ImageUpload selectedImage;

    public PictureSelectTask(FeedbackEditView feedbackEditView, ImageUpload imageUpload) {
        this.editView = feedbackEditView;
        this.selectedImage = imageUpload;
    }

    @Override
    public final void run() {
        FeedbackEditView feedbackEditView = this.editView;
        ImageUpload imageUpload = this.selectedImage;
        Intrinsics.checkNotNullParameter(feedbackEditView, "this$0");
        Intrinsics.checkNotNullParameter(imageUpload, "$feedbackSelectedImage");
        // Done synchronously before subscribing, so the new state is drawn before any compression
        // result arrives.
        imageUpload.setImageUploadState(1);
        feedbackEditView.refreshImages();
        // compress on a background thread, then upload or reset on the main thread
        Observable<File> observable = Observable.create(new PictureCompressor(feedbackEditView, imageUpload));
        Intrinsics.checkNotNullExpressionValue(observable, "create<File> {\n            // 压缩图片\n            val file = BitmapHelper.processPictureFile(context, item.imagePictureUri)\n                ?: throw Exception(\"compress picture failed, get file is null\")\n            it.onNext(file)\n            it.onComplete()\n        }");
        // Compression runs on the io scheduler; results are delivered on the main thread, so both
        // consumers may touch the view.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new FeedbackImageUploader(imageUpload, feedbackEditView), new ResetOnErrorConsumer(imageUpload, feedbackEditView));
    }
}
