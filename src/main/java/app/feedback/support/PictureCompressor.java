/*
 * Turns the picture behind an ImageUpload's URI into a smaller file and emits it as the single
 * item of an RxJava Observable. The stream is opened twice: first to read only size and MIME type,
 * then to decode a subsampled bitmap that is drawn onto a bitmap of the target size. That bitmap
 * is re-encoded as JPEG or PNG, lowering the quality setting while the bytes exceed the size cap,
 * and written into a per-app picture directory. Failures surface as an exception thrown from
 * subscribe, which Observable.create delivers to onError.
 */
package app.feedback.support;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import app.common.AppContext;
import app.rx.Helpers;
import feedback.model.ImageUpload;
import feedback.util.StartupTimer;

import com.zalnevan.feedback.widget.FeedbackEditView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class PictureCompressor implements ObservableOnSubscribe<File> {
    public final FeedbackEditView editView;
    public final ImageUpload selectedImage;

    public PictureCompressor(FeedbackEditView feedbackEditView, ImageUpload imageUpload) {
        this.editView = feedbackEditView;
        this.selectedImage = imageUpload;
    }

    @Override
    public final void subscribe(ObservableEmitter<File> emitter) throws Exception {
        FeedbackEditView feedbackEditView = this.editView;
        ImageUpload imageUpload = this.selectedImage;
        Intrinsics.checkNotNullParameter(feedbackEditView, "this$0");
        Intrinsics.checkNotNullParameter(emitter, "it");
        Context context = feedbackEditView.getContext();
        Uri pictureUri = imageUpload.getImagePictureUri();
        File resultFile = null;
        // A missing context or URI skips all work and falls through to the exception at the end.
        if (context != null && pictureUri != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // openInputStream throws FileNotFoundException for an unreadable URI, which propagates
            // out of subscribe as the error.
            InputStream boundsStream = contentResolver == null ? null : contentResolver.openInputStream(pictureUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth, outHeight and outMimeType without allocating
            // pixels; if decoding fails the sizes stay non-positive and the else branch below
            // yields no bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, options);
            Helpers.closeQuietly(boundsStream);
            String mimeType = options.outMimeType;
            int width = options.outWidth;
            int height = options.outHeight;
            Bitmap scaledBitmap;
            if (width > 0 && height > 0) {
                float widthF = (float) width;
                float heightF = (float) height;
                float ratio = widthF / heightF;
                // fit into 800 x 800, keeping the aspect ratio
                int targetHeight = 800;
                int targetWidth;
                // Examples: 500x300 is kept as is; 1600x1200 (ratio above 1) gives 800x600;
                // 1200x1600 gives 600x800; a square 1000x1000 gives 800x800.
                if (height <= 800 && width <= 800) {
                    targetHeight = height;
                    targetWidth = width;
                } else if (ratio < 1.0f) {
                    targetWidth = (int) (800 / heightF * widthF);
                } else {
                    if (ratio > 1.0f) {
                        targetHeight = (int) (800 / widthF * heightF);
                    } else {
                        targetHeight = 800;
                    }
                    targetWidth = 800;
                }
                // A fresh stream is needed because the bounds pass consumed and closed the first
                // one.
                InputStream decodeStream = contentResolver == null ? null : contentResolver.openInputStream(pictureUri);
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                int sampleSize;
                // True only when the picture was left at its own size above.
                if (height <= targetHeight && width <= targetWidth) {
                    sampleSize = 1;
                } else {
                    float heightRatio = heightF / targetHeight;
                    if (Float.isNaN(heightRatio)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    sampleSize = Math.round(heightRatio);
                    float widthRatio = widthF / targetWidth;
                    if (Float.isNaN(widthRatio)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    int widthSample = Math.round(widthRatio);
                    // Keeps the smaller of the two rounded ratios; e.g. 1600x1200 to 800x600 gives
                    // 2 and 2, so the decode comes out at 800x600.
                    if (sampleSize >= widthSample) {
                        sampleSize = widthSample;
                    }
                }
                // grow the sample size until the decoded bitmap is at most twice the target area
                float pixelCount = widthF * heightF;
                float maxPixels = targetWidth * targetHeight * 2;
                // For 1600x1200 at sample 2: 1920000 / 4 = 480000, below 800 * 600 * 2 = 960000,
                // so the loop leaves the sample at 2.
                while (pixelCount / (sampleSize * sampleSize) > maxPixels) {
                    sampleSize++;
                }
                decodeOptions.inSampleSize = sampleSize;
                decodeOptions.inJustDecodeBounds = false;
                decodeOptions.inPurgeable = true;
                decodeOptions.inInputShareable = true;
                decodeOptions.inTempStorage = new byte[16384];
                Bitmap bitmap;
                try {
                    // Any throwable, out-of-memory included, just leaves bitmap null, which later
                    // makes the whole call fail.
                    bitmap = BitmapFactory.decodeStream(decodeStream, null, decodeOptions);
                } catch (Throwable throwable) {
                    if (AppContext.debug) {
                        throwable.printStackTrace();
                    }
                    bitmap = null;
                }
                Helpers.closeQuietly(decodeStream);
                try {
                    scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                } catch (Throwable throwable) {
                    if (AppContext.debug) {
                        throwable.printStackTrace();
                    }
                    scaledBitmap = null;
                }
                if (bitmap == null || scaledBitmap == null) {
                    scaledBitmap = null;
                } else {
                    float targetWidthF = (float) targetWidth;
                    // After decoding, decodeOptions.outWidth and outHeight hold the sampled size,
                    // so the scale maps it onto the target; e.g. 1000x900 fits to 800x720, samples
                    // at 1 and is scaled by 0.8 on both axes.
                    float scaleX = targetWidthF / decodeOptions.outWidth;
                    float targetHeightF = (float) targetHeight;
                    float scaleY = targetHeightF / decodeOptions.outHeight;
                    float centerX = targetWidthF / 2.0f;
                    float centerY = targetHeightF / 2.0f;
                    Matrix matrix = new Matrix();
                    // Scaling about the canvas centre while drawing the bitmap centred on that
                    // point makes it cover the target: left edge cx - w/2 maps to cx - scale * w/2
                    // = 0.
                    matrix.setScale(scaleX, scaleY, centerX, centerY);
                    Canvas canvas = new Canvas(scaledBitmap);
                    canvas.setMatrix(matrix);
                    canvas.drawBitmap(bitmap, centerX - ((float) (bitmap.getWidth() / 2)), centerY - ((float) (bitmap.getHeight() / 2)), new Paint(Paint.FILTER_BITMAP_FLAG));
                    // The sampled bitmap is recycled as soon as it is drawn, so only the
                    // target-size bitmap stays in memory for encoding.
                    bitmap.recycle();
                }
            } else {
                scaledBitmap = null;
            }
            if (scaledBitmap != null) {
                // getExternalFilesDir returns null when external storage is unavailable, so the
                // private internal directory is the fallback.
                File externalFilesDir = context.getExternalFilesDir("propic");
                if (externalFilesDir == null) {
                    externalFilesDir = context.getDir("propic", Context.MODE_PRIVATE);
                }
                File file;
                if (externalFilesDir == null) {
                    file = null;
                } else {
                    // The static StartupTimer.startTime is advanced by 9 per picture and its new
                    // value becomes the file name.
                    StartupTimer.startTime += 9;
                    long fileIndex = StartupTimer.startTime;
                    String fileName = String.valueOf(fileIndex);
                    // Only JPEG and PNG get an extension; any other MIME type leaves the bare
                    // number.
                    if (mimeType != null && Intrinsics.areEqual(mimeType, "image/jpeg")) {
                        fileName = fileName + ".jpg";
                    }
                    if (mimeType != null && Intrinsics.areEqual(mimeType, "image/png")) {
                        fileName = fileName + ".png";
                    }
                    file = new File(externalFilesDir, fileName);
                    if (!file.exists()) {
                        // A failed createNewFile is only logged; the FileOutputStream below then
                        // creates the file itself or fails to open it.
                        try {
                            file.createNewFile();
                        } catch (Throwable throwable) {
                            if (AppContext.debug) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                }
                if (file != null) {
                    // Every non-PNG source, whatever its MIME type, is re-encoded as JPEG.
                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                    if (mimeType != null && Intrinsics.areEqual(mimeType, "image/jpeg")) {
                        compressFormat = Bitmap.CompressFormat.JPEG;
                    }
                    if (mimeType != null && Intrinsics.areEqual(mimeType, "image/png")) {
                        compressFormat = Bitmap.CompressFormat.PNG;
                    }
                    int quality = 95;
                    FileOutputStream fileOutputStream = null;
                    ByteArrayOutputStream byteArrayOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        scaledBitmap.compress(compressFormat, quality, byteArrayOutputStream);
                        // lower the quality until the data is at most 500 KB
                        while (byteArrayOutputStream.size() > 512000 && quality > 15) {
                            quality -= 10;
                            // Resetting discards the previous encoding so size() measures only the
                            // new one; quality runs 95, 85, ..., 15 and the loop stops at 15 even
                            // if the data is still above 512000 bytes.
                            byteArrayOutputStream.reset();
                            scaledBitmap.compress(compressFormat, quality, byteArrayOutputStream);
                        }
                        // On a write error no file is returned, so the exception below is raised
                        // rather than an empty or partial image emitted.
                        byteArrayOutputStream.writeTo(fileOutputStream);
                    } catch (Exception e) {
                        // Unlike the other catches, this one prints regardless of
                        // AppContext.debug.
                        e.printStackTrace();
                        file = null;
                    } finally {
                        Helpers.closeQuietly(byteArrayOutputStream);
                        Helpers.closeQuietly(fileOutputStream);
                    }
                    // Recycled after encoding whether or not the write succeeded.
                    scaledBitmap.recycle();
                    resultFile = file;
                }
            }
        }
        // Observable.create catches this and passes it to the subscriber's onError.
        if (resultFile == null) {
            throw new Exception("compress picture failed, get file is null");
        }
        // onNext is skipped once the subscriber has disposed; the emitter ignores onComplete after
        // disposal.
        if (!emitter.isDisposed()) {
            emitter.onNext(resultFile);
        }
        emitter.onComplete();
    }
}
