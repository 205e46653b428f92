/*
 * Gson-mapped result of an image upload, holding the returned id and cloud path.
 */
package feedback.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CloudImage : Serializable {
    @SerializedName("id")
    val imageId: String? = null

    @SerializedName("cloud_path")
    private val imageUrl: String? = null
}
