/*
 * A tab that shows the stored user's fortune or, when no complete profile exists, a form to enter
 * one. initView picks which profile view to show and wires the save, edit and retry callbacks.
 * refreshContent runs on visibility changes, saves and retries, and either binds fortune data
 * cached within the last five minutes or asks FortuneLoader to fetch it. The loader answers
 * through the FortuneCallback methods, which both end in bindFortuneData to show either the
 * content or the empty layout.
 */
package com.zalnevan.calendar.home.fortune

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zalnevan.calendar.R
import com.zalnevan.calendar.home.BaseTabFragment
import com.zalnevan.calendar.home.fortune.widget.DayFortuneExtraView
import com.zalnevan.calendar.home.fortune.widget.DayFortuneView
import com.zalnevan.calendar.home.fortune.widget.EditPersonalView
import com.zalnevan.calendar.home.fortune.widget.FifteenFortuneTrend
import com.zalnevan.calendar.home.fortune.widget.FortuneTrendView
import com.zalnevan.calendar.home.fortune.widget.PersonalInfoView
import lib.calendar.app.base.user.UserInfo
import lib.calendar.app.base.user.UserManager
import lib.calendar.app.home.fortune.data.FortuneData
import lib.calendar.app.home.fortune.data.loader.FortuneCallback
import lib.calendar.app.home.fortune.data.loader.FortuneLoader
import lib.calendar.app.home.fortune.widget.DaySectionTask
import lib.calendar.app.home.fortune.widget.ExtraSectionTask
import lib.calendar.common.view.listener.AbstractClickListener
import lib.kit.util.storage.ObjectCache
import lib.kit.util.storage.PrefsUtils
import lib.kit.util.toast.Toaster
import kotlin.math.abs

/**
 * desc   : 运势页面
 */
class FortuneFragment : BaseTabFragment(), FortuneCallback {
    //UI理念
    //1.存在报存的用户信息，则不能编辑，只能查看，如何修改可以点击修改按钮
    //2.不存在用户信息，则可以输入相关内容，并保存

    //数据结构
    //1.关于运势数据，主要分为
    // A.当天的运势
    // B.明天的运势
    // C.最近15天的生活运势指数

    override fun getStatusBarView(): View? {
        return view?.findViewById(R.id.fortune_tab_status_view)
    }

    /**
     * Each visibility change re-checks the profile and the cache and may start a new load.
     */
    override fun onVisibilityChanged() {
        refreshContent()
    }

    fun refreshContent() {
        val userInfoObject = UserManager.getUserInfo()
        // Without a complete profile no fortune is shown, so both the content and empty layouts
        // are hidden and only the form is visible; the form still receives whatever info exists,
        // possibly null.
        if (userInfoObject == null || !userInfoObject.isComplete()) {
            view?.findViewById<EditPersonalView>(R.id.fortune_edit_personal_view)?.setVisibility(View.VISIBLE)
            view?.findViewById<PersonalInfoView>(R.id.fortune_personal_info_view)?.setVisibility(View.GONE)
            view?.findViewById<EditPersonalView>(R.id.fortune_edit_personal_view)?.bindUserInfo(userInfoObject)
            view?.findViewById<View>(R.id.fortune_empty_layout)?.setVisibility(View.GONE)
            view?.findViewById<LinearLayout>(R.id.fortune_content_layout)?.setVisibility(View.GONE)
            return
        }

        view?.findViewById<EditPersonalView>(R.id.fortune_edit_personal_view)?.setVisibility(View.GONE)
        view?.findViewById<PersonalInfoView>(R.id.fortune_personal_info_view)?.setVisibility(View.VISIBLE)
        view?.findViewById<PersonalInfoView>(R.id.fortune_personal_info_view)?.bindUserInfo(userInfoObject)

        // 在缓存中查找运势内容
        var fortuneData: FortuneData? = null
        // The update time and the cached object share one key; a missing time defaults to 0, which
        // pushes delta far past the limit and forces a load.
        val lastUpdateTime = PrefsUtils.getLong(UserManager.getString("fortune"), 0L)
        val delta = abs(System.currentTimeMillis() - lastUpdateTime)
        // 1000 * 60 * 5 = 300000 ms, so an update 4 minutes ago gives delta 240000 and uses the
        // cache; abs also accepts a stored time up to 5 minutes ahead.
        if (delta <= 1000 * 60 * 5) {
            //5min内允许使用缓存数据
            fortuneData = ObjectCache.get(UserManager.getString("fortune")) as FortuneData?
        }

        // An expired entry and a cache miss both arrive here as null; the load result comes later
        // through onFortuneLoaded or onFortuneLoadFailed.
        if (null != fortuneData) {
            //缓存数据还在
            bindFortuneData(fortuneData)
        } else {
            //缓存数据不可用，重新加载
            FortuneLoader.load(this)
        }
    }

    override fun initView(root: View) {
        val userInfoObject = UserManager.getUserInfo()
        // Same split as refreshContent, but this only sets the profile views and neither touches
        // the fortune layouts nor starts a load.
        if (userInfoObject == null || !userInfoObject.isComplete()) {
            view?.findViewById<EditPersonalView>(R.id.fortune_edit_personal_view)?.setVisibility(View.VISIBLE)
            view?.findViewById<PersonalInfoView>(R.id.fortune_personal_info_view)?.setVisibility(View.GONE)
            view?.findViewById<EditPersonalView>(R.id.fortune_edit_personal_view)?.bindUserInfo(userInfoObject)
        } else {
            view?.findViewById<EditPersonalView>(R.id.fortune_edit_personal_view)?.setVisibility(View.GONE)
            view?.findViewById<PersonalInfoView>(R.id.fortune_personal_info_view)?.setVisibility(View.VISIBLE)
            view?.findViewById<PersonalInfoView>(R.id.fortune_personal_info_view)?.bindUserInfo(userInfoObject)
        }

        view?.findViewById<EditPersonalView>(R.id.fortune_edit_personal_view)?.setEditPersonalListener(object : EditPersonalView.Listener {
            // The views switch before saving, and refreshContent runs after saving so it reads the
            // new profile from UserManager and loads fortune for it.
            override fun onPersonalInfoSaved(info: UserInfo) {
                view?.findViewById<EditPersonalView>(R.id.fortune_edit_personal_view)?.setVisibility(View.GONE)
                view?.findViewById<PersonalInfoView>(R.id.fortune_personal_info_view)?.setVisibility(View.VISIBLE)
                view?.findViewById<PersonalInfoView>(R.id.fortune_personal_info_view)?.bindUserInfo(info)
                //保存
                UserManager.saveUserInfo(info)
                refreshContent()
            }

        })
        view?.findViewById<PersonalInfoView>(R.id.fortune_personal_info_view)?.setPersonalInfoListener(object : PersonalInfoView.Listener {
            // The form is filled from UserManager, so editing starts from the last saved profile.
            override fun onEditRequested() {
                view?.findViewById<EditPersonalView>(R.id.fortune_edit_personal_view)?.setVisibility(View.VISIBLE)
                view?.findViewById<PersonalInfoView>(R.id.fortune_personal_info_view)?.setVisibility(View.GONE)
                view?.findViewById<EditPersonalView>(R.id.fortune_edit_personal_view)?.bindUserInfo(UserManager.getUserInfo())
            }
        })

        view?.findViewById<TextView>(R.id.empty_data_retry_button)?.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(v: View) {
                // Retry runs the full refresh, so the profile check and the cache window apply
                // just as on a visibility change.
                refreshFortune(this@FortuneFragment)
            }
        })
    }

    fun bindFortuneData(fortuneData: FortuneData?) {
        // Null means failure: the empty layout with its retry button replaces the content.
        if (fortuneData == null) {
            view?.findViewById<View>(R.id.fortune_empty_layout)?.setVisibility(View.VISIBLE)
            view?.findViewById<LinearLayout>(R.id.fortune_content_layout)?.setVisibility(View.GONE)
            return
        }
        view?.findViewById<View>(R.id.fortune_empty_layout)?.setVisibility(View.GONE)
        view?.findViewById<LinearLayout>(R.id.fortune_content_layout)?.setVisibility(View.VISIBLE)
        view?.findViewById<DayFortuneExtraView>(R.id.fortune_today_section)?.let {
            // fortuneData is non-null after the early return, so the !! cannot throw here.
            val todayFortuneData = fortuneData!!.todayFortune
            it.setTitle("今日运势")
            it.setFortune(todayFortuneData)
            // post queues the task on the view's UI thread, so it runs after this binding returns
            // rather than right away.
            it.post(ExtraSectionTask(it))
        }
        view?.findViewById<DayFortuneView>(R.id.fortune_tomorrow_section)?.let {
            val tomorrowFortuneData = fortuneData!!.tomorrowFortune
            it.setTitle("明日运势")
            it.setFortune(tomorrowFortuneData)
            it.post(DaySectionTask(it))
        }
        view?.findViewById<FifteenFortuneTrend>(R.id.fortune_trend_section)?.let {
            // Only the inner FortuneTrendView receives the scores; the FifteenFortuneTrend
            // container itself is not configured.
            val trendDate = fortuneData!!.dailyScore
            it.findViewById<FortuneTrendView>(R.id.fortune_fifteen_trend)?.setTrendData(trendDate)
        }
    }

    override fun onFortuneLoaded(fortune: FortuneData) {
        bindFortuneData(fortune)
    }

    override fun onFortuneLoadFailed() {
        Toaster.show("运势请求失败")
        bindFortuneData(null)
    }

    companion object {
        @JvmStatic
        fun refreshFortune(fortuneFragment: FortuneFragment) {
            fortuneFragment.refreshContent()
        }
    }
}
