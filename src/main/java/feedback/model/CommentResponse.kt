/*
 * Result of creating a comment, wrapping the created comment.
 */
package feedback.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 创建意见或评论之后的返回
 *
 */
class CommentResponse : Serializable {
    @SerializedName("comment")
    private val comment: Comment? = null
}
