/*
 * Client-side state of one picked image: its source Uri, compressed path, upload state code and
 * the id the server returns.
 */
package feedback.model

import android.net.Uri
import java.io.Serializable

class ImageUpload : Serializable{

    private var imageUploadId: String? = null

    var imageCompressPath: String? = null

    /**
     * 1 means uploading and 2 means finished (an upload id marks success); other values match
     * neither flag.
     */
    var imageUploadState = 0

    var imagePictureUri: Uri? = null

    val isUploadFinished: Boolean
        get() = imageUploadState == 2
    val isUploading: Boolean
        get() = imageUploadState == 1

    private var imageActionId: Long = 0


    fun getImageUploadId(): String? {
        return imageUploadId
    }

    fun setImageUploadId(imageUploadId: String?) {
        this.imageUploadId = imageUploadId
    }

    /**
     * True only when the state is finished (2) and an id has been stored; state 2 with a null or
     * empty id gives false.
     */
    fun hasValidUploadId(): Boolean {
        return imageUploadState == 2 && !imageUploadId.isNullOrEmpty()
    }

}
