/*
 * Persists the operation config's tool and advert sections when they carry a non-empty version,
 * then notifies subscribers if either section was saved.
 */
package app.home.network

import app.common.AppContext
import app.download.BaseObserver
import app.eventbus.RxEventBus
import app.operation.OperationConfig
import app.settings.PaperDb
import app.settings.Prefs
import event.ProfileSavedEvent

class OperatorDataCallback : BaseObserver<OperationConfig>() {

    override fun onSuccess(data: OperationConfig) {
        var toolSaved = false
        // Each section has its own try, so a failure while saving the tools still lets the adverts
        // be saved.
        try {
            val tools = data.operatorTools
            if (tools != null) {
                val version = tools.version
                if (!version.isNullOrEmpty()) {
                    // The section object goes to PaperDb and its version string goes to
                    // preferences, both under the same key name.
                    PaperDb.put("sp_operator_tools_data_key", tools)
                    Prefs.accessor.getInstance().prefs.putString("sp_operator_tools_data_key", tools.version!!)
                    toolSaved = true
                }
            }
        } catch (ignore: Throwable) {
            if (AppContext.debug) {
                ignore.printStackTrace()
            }
        }

        var adverSaved = false
        try {
            val adverData = data.operatorAdvers
            if (adverData != null) {
                val version = adverData.version
                if (!version.isNullOrEmpty()) {
                    PaperDb.put("sp_operator_adver_data_key", adverData)
                    Prefs.accessor.getInstance().prefs.putString("sp_operator_adver_data_key", adverData.version!!)
                    adverSaved = true
                }
            }
        } catch (ignore: Throwable) {
            if (AppContext.debug) {
                ignore.printStackTrace()
            }
        }

        // The saved event is posted once if at least one section was stored; nothing is posted
        // when both were skipped or failed.
        if (toolSaved || adverSaved) {
            RxEventBus.post(ProfileSavedEvent())
        }
    }

}
