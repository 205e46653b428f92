/*
 * Declares the Retrofit endpoints of the feedback service. Three form-encoded POST calls send a
 * field map built by the caller and parse the body into a comment result or a comment list. One
 * multipart POST uploads a single image part. Every call returns an RxJava Observable. Callers get
 * the proxy through getInstance, which builds it once with ServiceFactory.
 */
package feedback.api

import app.download.ServiceFactory
import io.reactivex.Observable
import feedback.model.CloudImage
import feedback.model.CommentList
import feedback.model.CommentResponse
import okhttp3.MultipartBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FeedbackApi {

    @FormUrlEncoded
    @POST("https://msg.feedback-api.example/api/comment/create")
    fun createComment(@FieldMap params: MutableMap<String, String>): Observable<CommentResponse>

    @FormUrlEncoded
    @POST("https://msg.feedback-api.example/api/comment/list")
    fun listComments(@FieldMap params: MutableMap<String, String>): Observable<CommentList>

    @FormUrlEncoded
    @POST("https://msg.feedback-api.example/api/comment/mine")
    fun listMyComments(@FieldMap params: MutableMap<String, String>): Observable<CommentList>

    @Multipart
    @POST("https://msg.feedback-api.example/api/comment/images")
    fun uploadImages(@Part part: MultipartBody.Part): Observable<CloudImage>

    companion object InstanceHolder {
        @Volatile
        private var instance:FeedbackApi? = null

        fun getInstance(): FeedbackApi {
            // Double-checked locking: once the instance is set, the volatile read skips the lock.
            // The second null check inside synchronized stops two racing threads from both
            // creating a service.
            return instance ?: synchronized(this) {
                instance ?: ServiceFactory.createService(FeedbackApi::class.java).also { instance = it }
            }
        }

    }
}
