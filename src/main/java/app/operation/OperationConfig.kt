package app.operation

import app.operation.model.OperationAd
import app.operation.model.OperationSchedule
import e.d.b.v.b_2
import java.io.Serializable

/**
 * Ads and tools each carry a version string beside their list; either part may be absent after
 * deserialization.
 */
class OperationConfig : Serializable {

    @b_2("ads")
    var operatorAdvers: OperationAds? = null
        private set

    @b_2("tools")
    var operatorTools: OperationTools? = null
        private set

    /**
     * Tool entries are schedules, so each also holds start and end times.
     */
    class OperationTools : Serializable {

        @b_2("version")
        var version: String? = null
            private set

        @b_2("operations")
        var operations: List<OperationSchedule>? = null
            private set

    }

    class OperationAds : Serializable {

        @b_2("version")
        var version: String? = null
            private set

        @b_2("operations")
        var operations: List<OperationAd>? = null
            private set

    }

}
