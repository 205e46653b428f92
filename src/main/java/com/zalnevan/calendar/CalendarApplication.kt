package com.zalnevan.calendar

import android.content.pm.ApplicationInfo
import android.net.Uri
import com.dordenia.common.app.KiiBaseApplication

class CalendarApplication : KiiBaseApplication() {

    override fun isDebugMode(): Boolean {
        // FLAG_DEBUGGABLE follows the debuggable flag of the installed package, so debug mode
        // needs no separate build field.
        return (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * The JVM system property calendar.server points the app at another server (the local
     * stand-in server, e.g. http://127.0.0.1:18080); without it the API root is used.
     */
    override fun getBaseUrl(): String {
        return System.getProperty("calendar.server") ?: DEFAULT_BASE_URL
    }

    /**
     * Host -> app key, the key SignatureInterceptor signs each request to that host with. The real
     * keys are not in the code: every host gets the one plain key below, which the stand-in server
     * checks signatures with too.
     */
    override fun getCommonParams(): Map<String, String> {
        val hosts = mutableListOf(
            "www.service.example",
            "tools.example",
            "update-server.example",
            "msg.feedback-api.example",
            "analytics.example",
            "user.example"
        )
        // The host of a server set through calendar.server is added so requests to it are signed
        // too. A base URL with no host adds nothing.
        Uri.parse(getBaseUrl()).host?.let { hosts.add(it) }
        // A host listed twice still gives one entry, because associateWith keys by host.
        return hosts.associateWith { APP_KEY }
    }

    override fun onMainProcess() {
        // 其余初始化要等用户同意协议后进行：见 app.startup.AppInitializer
    }

    override fun onOtherProcess() {
        // 没有声明其他进程，无需初始化
    }

    companion object {
        const val DEFAULT_BASE_URL = "http://www.service.example"
        const val APP_KEY = "calendar-stand-in-key"
    }
}
