/*
 * Handles the upload response for one image. On success it stores the returned image id, and on an
 * HTTP error it clears the id. Both paths set the upload state to 2 and refresh the view.
 */
package app.feedback.support

import app.download.BaseObserver
import app.http.error.BaseHttpException
import app.http.error.ExceptionType
import com.zalnevan.feedback.widget.FeedbackEditView
import feedback.model.CloudImage
import feedback.model.ImageUpload

/**
 * 反馈图片上传回调
 */
class FeedbackSubmitCallback(
        private val image: ImageUpload,
        private val view: FeedbackEditView) : BaseObserver<CloudImage>() {

    override fun onHttpError(exception: BaseHttpException, exceptionType: ExceptionType) {
        image.setImageUploadId(null)
        image.imageUploadState = 2
        view.refreshImages()
    }

    override fun onSuccess(response: CloudImage) {
        image.setImageUploadId(response.imageId)
        image.imageUploadState = 2
        view.refreshImages()
    }
}
