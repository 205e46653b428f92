/*
 * A home-screen fortune card that switches among three children: a profile editor, a day-fortune
 * view and an empty card. refreshCard runs from the constructor and reads the stored profile. It
 * looks for a fortune in a short-lived stored copy, then in the repository cache, and finally
 * starts a fetch whose result comes back through onSuccess or onRequestFailed. Saving in the
 * editor stores the profile and reruns the cache lookup. Each branch that sets visibility shows
 * one child and hides the other two.
 */
package com.zalnevan.calendar.home.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.calendar.tab.TabType
import app.home.task.PageListener
import app.rx.ToastUtils
import app.settings.PaperDb
import app.settings.Prefs
import app.ui.binding.FortuneMainBinding
import app.ui.fragment.fortune.data.FortuneRepository
import app.ui.fragment.fortune.data.FortuneResponse
import com.zalnevan.calendar.home.fortune.widget.EditPersonalView
import profile.PersonalProfile
import profile.PersonalProfileStore

class FortuneMainView : FrameLayout, FortuneRepository.FortuneCallback {
    private val binding: FortuneMainBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = FortuneMainBinding.inflate(LayoutInflater.from(context), this)
        // After a save the day view is shown before any fortune has loaded, and a later failed
        // fetch swaps in the empty card.
        binding.personalView.setEditPersonalListener(object : EditPersonalView.EditPersonalListener {
            override fun onSaved(personal: PersonalProfile?) {
                binding.personalView.visibility = View.GONE
                binding.dayFortuneView.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE

                // The save must come first, because showCachedFortune reads the profile back from
                // the store and shows the editor if it is incomplete.
                PersonalProfileStore.save(personal)
                showCachedFortune()
            }
        })
        binding.emptyView.setFortuneEmptyAction(FortuneEmptyActions(context, this))

        refreshCard()
    }

    fun refreshCard() {
        val enable = app.settings.Prefs.getBoolean("enable_card_fortune_key", true)
        if (!enable) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        val info = PersonalProfileStore.copyStored()
        if (info?.isComplete() == true) {
            binding.emptyView.bindInfo(info)
            // This one key names both the saved timestamp in Prefs and the stored fortune in
            // PaperDb.
            val timeKey = PersonalProfileStore.storageKeyFor("fortune")
            val savedTime = app.settings.Prefs.getLong(timeKey, 0)
            var fortune: FortuneResponse? = null
            // the stored fortune is only used within five minutes of the saved time
            if (Math.abs(System.currentTimeMillis() - savedTime) <= 5 * 60 * 1000) {
                fortune = PaperDb.get(PersonalProfileStore.storageKeyFor("fortune"))
            }
            // With no fresh copy the empty card is shown first, and showCachedFortune may then
            // replace it or start a fetch.
            if (fortune == null) {
                binding.emptyView.visibility = View.VISIBLE
                binding.personalView.visibility = View.GONE
                binding.dayFortuneView.visibility = View.GONE
                showCachedFortune()
            } else {
                binding.emptyView.visibility = View.GONE
                binding.personalView.visibility = View.GONE
                binding.dayFortuneView.visibility = View.VISIBLE
                binding.dayFortuneView.setData(fortune.todayFortune, "${info.personalName}今日运势")
            }
        } else {
            binding.personalView.visibility = View.VISIBLE
            binding.dayFortuneView.visibility = View.GONE
            binding.emptyView.visibility = View.GONE
        }
    }


    /**
     * The profile is re-read here, so both the save path and the title tap use the latest stored
     * copy. When there is no cached fortune it starts a fetch and leaves visibility unchanged
     * until a callback arrives.
     */
    fun showCachedFortune() {
        val info = PersonalProfileStore.copyStored()
        if (info?.isComplete() == true) {
            val fortune = FortuneRepository.getCachedFortune()
            if (fortune == null) {
                FortuneRepository.fetchFortune(this)
            } else {
                binding.personalView.visibility = View.GONE
                binding.dayFortuneView.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
                binding.dayFortuneView.setData(fortune.todayFortune, "${info.personalName}今日运势")
            }
        } else {
            binding.personalView.visibility = View.VISIBLE
            binding.dayFortuneView.visibility = View.GONE
            binding.emptyView.visibility = View.GONE
        }
    }

    override fun onSuccess(data: FortuneResponse) {
        binding.personalView.visibility = View.GONE
        binding.dayFortuneView.visibility = View.VISIBLE
        binding.emptyView.visibility = View.GONE

        val info = PersonalProfileStore.copyStored()
        // A null profile gives an empty name prefix.
        binding.dayFortuneView.setData(data.todayFortune, "${info?.personalName ?: ""}今日运势")
    }

    override fun onRequestFailed() {
        ToastUtils.showToast("运势请求失败")
        binding.personalView.visibility = View.GONE
        binding.dayFortuneView.visibility = View.GONE
        binding.emptyView.visibility = View.VISIBLE

        val info = PersonalProfileStore.copyStored()
        binding.emptyView.bindInfo(info)
    }

    private class FortuneEmptyActions(private val context: Context, private val view: FortuneMainView) : FortuneEmptyView.FortuneEmptyListener {
        override fun onActionClick() {
            // Tab switching only happens when the host context implements PageListener;
            // otherwise the click is ignored.
            if (context is PageListener) {
                context.switchTab(TabType.TAB_TYPE_FORTUNE)
            }
        }

        override fun onTitleClick() {
            view.showCachedFortune()
        }
    }

}
