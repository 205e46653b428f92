/*
 * Gson-mapped reply to a comment, with the replier's name, the text and a creation time in
 * seconds.
 */
package feedback.model

import app.common.AppContext
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 服务端回复的实体
 *
 */
class CommentReply : Serializable {

    @SerializedName("id")
    private val replyId: String? = null

    @SerializedName("comment_id")
    private val commentId: String? = null

    @SerializedName("replier_name")
    val replier: String? = null

    @SerializedName("content")
    val content: String? = null

    @SerializedName("created_at")
    private val createdTime: Long = 0

    val formattedCreatedTime: String?
        get() {
            // Seconds are converted to milliseconds in Long arithmetic before building the Date.
            val loginTimeMillis = createdTime * 1000
            return try {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                simpleDateFormat.format(Date(loginTimeMillis))
            } catch (e: Throwable) {
                if (AppContext.debug) {
                    e.printStackTrace()
                }
                // As in Comment, a formatting failure returns null and prints the trace only in
                // debug.
                null
            }
        }
}
