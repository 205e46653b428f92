/*
 * Takes the result of an image compression step as an RxJava Consumer and uploads the compressed
 * file for one feedback image. When the file is non-null, it records the compressed path on the
 * ImageUpload and sends the file as a multipart part named "image". A FeedbackSubmitCallback then
 * updates that same ImageUpload and view when the response arrives. A null file is treated as a
 * failed upload, so no request is made.
 */
package app.feedback.support

import com.zalnevan.feedback.widget.FeedbackEditView
import feedback.api.FeedbackApi
import feedback.model.ImageUpload
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * 反馈图片上传
 */
class FeedbackImageUploader(
        private val image: ImageUpload,
        private val view: FeedbackEditView) : Consumer<File> {

    override fun accept(file: File?) {
        if (file != null) {
            image.imageCompressPath = file.absolutePath
            val callback = FeedbackSubmitCallback(image, view)
            val uploadFile = File(image.imageCompressPath)
            val requestBody: RequestBody = uploadFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())

            val multipartBody = MultipartBody.Part.createFormData("image", uploadFile.name, requestBody)
            // The request runs on an io thread and the callback runs on the main thread, so
            // refreshImages updates the view on the UI thread.
            FeedbackApi.getInstance().uploadImages(multipartBody).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribeOn(Schedulers.io()).
                    subscribe(callback)
        } else {
            image.setImageUploadId(null)  // 压缩失败，直接认为上传失败
            image.imageUploadState = 2
            view.refreshImages()
        }
    }
}
