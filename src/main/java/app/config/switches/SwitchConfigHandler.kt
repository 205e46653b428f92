/*
 * Observer for the switch fetch. On success it stores each switch in SWITCHES as a boolean
 * preference, then stores the locate permission interval, and only after both steps posts the
 * event on the bus, so listeners read the new values.
 */
package app.config.switches

import app.download.BaseObserver
import app.eventbus.RxEventBus
import app.rx.JsonUtils
import app.settings.Prefs
import event.ProfileDeletedEvent
import json.JsonFlagReader
import org.json.JSONObject

/**
 * 保存服务端下发的功能开关，然后通知首页按新的开关重建Tab和卡片。
 * A switch missing from the answer reads as on, the same default the readers use.
 */
class SwitchConfigHandler : BaseObserver<JSONObject>() {

    override fun onSuccess(data: JSONObject) {
        for (name in SWITCHES) {
            // The preference name is the switch name with "_key" added; for example,
            // enable_card_tools is saved as enable_card_tools_key.
            Prefs.putBoolean("${name}_key", JsonFlagReader.readFlag(data, name))
        }
        // Falls back to 24*60*60 = 86400 seconds, one day, when the reply lacks the field.
        Prefs.put(
            "extra_locate_perms_interval_key",
            JsonUtils.optInt(data, "extra_locate_perms_interval", 24 * 60 * 60)
        )
        RxEventBus.post(ProfileDeletedEvent())
    }

    companion object {
        private val SWITCHES = arrayOf(
            "enable_tab_fortune",
            "enable_card_tools",
            "enable_card_reckon",
            "enable_card_fortune",
            "enable_operator_huang_yiji"
        )
    }
}
