/*
 * Update-check response body that Gson fills from the server's JSON keys. Flags arrive as integers
 * and are exposed as booleans, where only the value 1 counts as true. UpdateManager needs
 * isEnabled, isUpdateFlag and hasFileUrl all to be true before it compares versions.
 */
package app.update

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UpdateInfo : Serializable {

    /**
     * 是否启用
     */
    @SerializedName("open")
    private val enableState = 0

    @SerializedName("force_update")
    private val forceUpdate = 0

    /**
     * 是否更新
     */
    @SerializedName("update_flag")
    private val updateFlag = 0

    /**
     * APK文件大小
     */
    @SerializedName("size")
    val fileSize: Int = 0

    /**
     * APK 下载地址
     */
    @SerializedName("url")
    val fileUrl: String? = null

    /**
     * APK 文件 md5 校验信息
     */
    @SerializedName("md5")
    val fileMd5: String? = null

    /**
     * 更新说明
     */
    @SerializedName("content")
    val updateDesc: String? = null

    /**
     * 服务器返回的版本Code
     */
    @SerializedName("version_code")
    val versionCode: String? = null

    /**
     * 服务器返回的版本Name
     */
    @SerializedName("version_name")
    val versionName: String? = null

    val isEnabled: Boolean
        get() = enableState == 1

    val isUpdateFlag: Boolean
        get() = updateFlag == 1

    /**
     * A null url and an empty url both count as having no file.
     */
    val hasFileUrl: Boolean
        get() = fileUrl != null && !fileUrl.isEmpty()

}
