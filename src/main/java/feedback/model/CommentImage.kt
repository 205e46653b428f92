/*
 * Gson-mapped image attached to a comment; the list adapter loads its url.
 */
package feedback.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 意见图片，用于显示在意见列表里面
 *
 */
class CommentImage : Serializable {

    @SerializedName("thumbnail")
    private val thumbnail: String? = null

    @SerializedName("url")
    val imageUrl: String? = null
}
