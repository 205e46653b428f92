/*
 * After the base onCreate has already run initView and initData, compares the stored version tag
 * with the current "versionName-versionCode" tag. It calls onFirstInstall when no tag is stored
 * and onVersionChanged when the tag differs, then stores the current tag.
 */
package com.dordenia.common.app

import android.os.Bundle

import androidx.viewbinding.ViewBinding

import app.common.AppContext
import app.settings.Prefs
import app.rx.DeviceUtils

abstract class KiiSplashActivity<T : ViewBinding> : KiiBaseActivity<T>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Prefs.getInstance().storage.getString("sp_flag_app_version_key", null).isNullOrEmpty()) {
            onFirstInstall()
        }
        val lastVersionTag = Prefs.getInstance().storage.getString("sp_flag_app_version_key", null)
        // On a first launch the stored tag is null, so only onFirstInstall runs. An upgrade from
        // "2.0-20" to "2.1-21" calls onVersionChanged.
        if (lastVersionTag != null && lastVersionTag != getAppVersionTag()) {
            onVersionChanged()
        }
        // Written on every create, so an unchanged version triggers no hook on later launches.
        Prefs.getInstance().storage.putString("sp_flag_app_version_key", getAppVersionTag())
    }

    protected open fun onFirstInstall() {

    }

    protected open fun onVersionChanged() {

    }

    private fun getAppVersionTag(): String {
        val context = AppContext.application.applicationContext
        return StringBuilder().apply {
            append(DeviceUtils.getVersionName(context))
            append("-")
            append(DeviceUtils.getVersionCode(context))
        }.toString()
    }

}
