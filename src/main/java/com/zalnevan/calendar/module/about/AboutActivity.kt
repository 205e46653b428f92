/*
 * Builds the about screen: each row gets a click handler, the version label is filled from the
 * package info, and a stored flag chooses between an update badge and the subtitle. Check-update
 * goes to an UpdateManager owned by the activity, feedback launches FeedbackMainActivity after
 * setting the feedback theme, and the privacy and agreement rows open WebViewActivity with a
 * resource title and a fixed address. initData subscribes UpdateBadgeListener to
 * ProfileLoadedEvent on the event bus, keyed by this activity.
 */
package com.zalnevan.calendar.module.about

import android.content.Intent
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import com.zalnevan.calendar.R
import com.zalnevan.calendar.module.web.WebViewActivity
import com.zalnevan.feedback.activity.FeedbackMainActivity
import com.dordenia.common.app.KiiBaseActivity
import app.ui.binding.DayDetailBinding
import event.ProfileLoadedEvent
import app.about.ui.ChannelTapListener
import app.about.ui.DebugToggleListener
import app.about.ui.UpdateBadgeListener
import app.update.UpdateManager
import app.feedback.FeedbackConfig
import app.common.AppContext
import app.activity.ActivityStackManager
import app.click.DebouncedClickListener
import app.eventbus.RxEventBus
import app.resource.ResourceUtils
import app.settings.Prefs
import app.rx.IntentUtils

class AboutActivity : KiiBaseActivity<DayDetailBinding>() {

    // UI layout and widget
    override fun createBinding(inflater: LayoutInflater) = DayDetailBinding.inflate(inflater)
    override fun getStatusBarView(): View = binding.statusBar

    /**
     * Created with the activity as its argument when the activity object is constructed, and
     * reused for every check-update tap.
     */
    private var updateManager: UpdateManager = UpdateManager(this)

    override fun initData() {
        RxEventBus.subscribe(this, ProfileLoadedEvent::class.java, UpdateBadgeListener(this))
    }

    override fun initView() {
        binding.backButton.setOnClickListener(object : DebouncedClickListener() {
            // Closes through ActivityStackManager rather than calling finish directly.
            override fun onDebouncedClick(view: View) = ActivityStackManager.finishActivity(this@AboutActivity)
        })

        // Logo and title use the single listener instances exposed by their classes, so every
        // opening of this screen shares the same objects.
        binding.logo.setOnClickListener(DebugToggleListener.instance)
        binding.title.setOnClickListener(ChannelTapListener.instance)

        // 检查更新
        binding.checkUpdateItem.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                updateManager.checkUpdate(true)
            }
        })

        // 隐私政策
        binding.privacyItem.setOnClickListener(PrivacyPolicyClickListener())

        // 用户协议
        binding.agreementItem.setOnClickListener(UserAgreementClickListener())

        // 意见反馈
        binding.feedbackItem.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // The theme is written to the shared FeedbackConfig on each tap, before the intent
                // is sent.
                FeedbackConfig.theme = R.style.Calendar_FeedbackTheme
                IntentUtils.startActivitySafely(this@AboutActivity, Intent(this@AboutActivity, FeedbackMainActivity::class.java))
            }
        })

        // 版本信息
        val versionName: String? = try {
            // getPackageInfo throws for an unknown package; the safe calls turn a null
            // packageManager or package info into a null version.
            packageManager?.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)?.versionName
        } catch (e: Throwable) {
            // Any failure leaves the version null; the stack trace is printed only when
            // AppContext.debug is set.
            if (AppContext.debug) {
                e.printStackTrace()
            }
            null
        }
        binding.versionText.text = getString(R.string.version, versionName)

        // 是否新版本
        if (Prefs.getBoolean("sp_app_has_new_update_key", false)) {
            // The stored key defaults to false, so a missing value shows the subtitle and hides
            // the badge; only a stored true swaps them.
            binding.badge.visibility = View.VISIBLE
            binding.subtitle.visibility = View.GONE
        } else {
            binding.badge.visibility = View.GONE
            binding.subtitle.visibility = View.VISIBLE
        }
    }


    /**
     * 隐私政策
     */
    class PrivacyPolicyClickListener : DebouncedClickListener() {
        /**
         * Reads the application context from AppContext instead of the clicked view, so the
         * listener needs no activity reference.
         */
        override fun onDebouncedClick(v: View) {
            val context = AppContext.application.applicationContext
            val title = ResourceUtils.getString(R.string.privacy_policy)
            val url = "https://cdn.appvendor.example/wnl/xieyi/privacy.html"
            WebViewActivity.start(context, title, url)
        }
    }

    /**
     * 用户协议
     */
    class UserAgreementClickListener : DebouncedClickListener() {
        /**
         * Same flow as the privacy listener; only the title resource and the page address differ.
         */
        override fun onDebouncedClick(v: View) {
            val context = AppContext.application.applicationContext
            val title = ResourceUtils.getString(R.string.user_agreement)
            val url = "https://cdn.appvendor.example/wnl/xieyi/user.html"
            WebViewActivity.start(context, title, url)
        }
    }
}
