/*
 * Handles the feedback submission response. Both outcomes clear the view's submitting flag before
 * reporting the result.
 */
package app.feedback.support

import app.download.BaseObserver
import app.http.error.BaseHttpException
import app.http.error.ExceptionType
import com.zalnevan.feedback.widget.FeedbackEditView
import feedback.model.CommentResponse

class FeedbackViewCallback(private val view: FeedbackEditView) : BaseObserver<CommentResponse>() {

    override fun onHttpError(exception: BaseHttpException, exceptionType: ExceptionType) {
        view.submitting = false
        // Null is passed in place of a response to signal that the submission failed.
        FeedbackEditView.onSubmitResult(view, null)
    }

    override fun onSuccess(response: CommentResponse) {
        view.submitting = false
        FeedbackEditView.onSubmitResult(view, response)
    }
}
