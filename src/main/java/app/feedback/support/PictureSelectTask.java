package app.feedback.support;

import feedback.model.ImageUpload;

import com.zalnevan.feedback.widget.FeedbackEditView;

import g.o.c.g_2;

/**
 * Starts processing of one picked image: marks it state 1 and redraws first, so the pending state
 * shows before compression begins.
 */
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
        int defaultValue = FeedbackEditView.defaultValue;
        g_2.e(feedbackEditView, "this$0");
        g_2.e(imageUpload, "$feedbackSelectedImage");
        imageUpload.setImageUploadState(1);
        feedbackEditView.refreshImages();
        // compress on a background thread, then upload or reset on the main thread
        f.a.d_2 observable = new f.a.p.e.b.g_2<>(new PictureCompressor(feedbackEditView, imageUpload));
        g_2.d(observable, "create<File> {\n            // 压缩图片\n            val file = BitmapHelper.processPictureFile(context, item.imagePictureUri)\n                ?: throw Exception(\"compress picture failed, get file is null\")\n            it.onNext(file)\n            it.onComplete()\n        }");
        // Compression runs on the scheduler from f.a.r.a; results are delivered on f.a.l.b.a, so
        // both consumers may touch the view.
        observable.h(f.a.l.b.a.a()).k(f.a.r.a.a_4).i(new FeedbackImageUploader(imageUpload, feedbackEditView), new ResetOnErrorConsumer(imageUpload, feedbackEditView), f.a.p.b.a.c, f.a.p.b.a.d_4);
    }
}
