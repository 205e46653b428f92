/*
 * Holds the operation config that Gson reads from JSON: ads under "ads" and tools under "tools",
 * each a version string with a list of entries. The setters are private, so values come only from
 * deserialization.
 */
package app.operation

import app.operation.model.OperationAd
import app.operation.model.OperationSchedule
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OperationConfig : Serializable {

    /**
     * Stays null when the JSON has no "ads" key, as every field here does when its key is absent.
     */
    @SerializedName("ads")
    var operatorAdvers: OperationAds? = null
        private set

    @SerializedName("tools")
    var operatorTools: OperationTools? = null
        private set

    class OperationTools : Serializable {

        @SerializedName("version")
        var version: String? = null
            private set

        @SerializedName("operations")
        var operations: List<OperationSchedule>? = null
            private set

    }

    class OperationAds : Serializable {

        @SerializedName("version")
        var version: String? = null
            private set

        @SerializedName("operations")
        var operations: List<OperationAd>? = null
            private set

    }

}
