/*
 * Gson-mapped feedback entry with text, attached images, an optional reply and a creation time in
 * seconds, which formattedCreatedTime renders as a local date-time string.
 */
package feedback.model

import app.common.AppContext
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 意见反馈，也就是评论实体
 *
 */
class Comment : Serializable {

    @SerializedName("id")
    private val contentId: String? = null

    @SerializedName("nickname")
    private val nickName: String? = null

    @SerializedName("content")
    val content: String? = null

    @SerializedName("images")
    val images: List<CommentImage>? = null

    @SerializedName("reply")
    val replyContent: CommentReply? = null

    @SerializedName("follow_locations")
    private val followLocations: String? = null

    @SerializedName("created_at")
    private val createdTime: Long = 0

    val formattedCreatedTime: String?
        get() {
            // created_at is in seconds, so it is scaled to epoch milliseconds. For example,
            // 1,700,000,000 becomes 1,700,000,000,000, and a missing value stays 0.
            val loginTimeMillis = createdTime * 1000
            return try {
                // A new formatter is built on every call, using the device's default locale.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                simpleDateFormat.format(Date(loginTimeMillis))
            } catch (e: Throwable) {
                if (AppContext.debug) {
                    e.printStackTrace()
                }
                // Any failure returns null instead of throwing; the stack trace is printed only
                // when AppContext.debug is set.
                null
            }
        }
}
