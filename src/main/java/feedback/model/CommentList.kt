/*
 * Response wrapper whose comments list may be null or hold null entries.
 */
package feedback.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 意见列表数据
 */
class CommentList : Serializable {
    @SerializedName("comments")
    val comments: List<Comment?>? = null
}
