/*
 * Shows a daily fortune page that either asks for a personal profile or shows the stored profile
 * with today's and tomorrow's fortune and a score trend. initView chooses between the edit panel
 * and the info panel from a copy of the stored profile, then wires three listeners: saving a
 * profile stores it and reloads, tapping the info panel reopens the editor, and tapping the
 * status-row title retries the load. loadFortune runs on every onVisible and uses
 * FortuneRepository's cached response while it is fresh; otherwise it requests one with this
 * fragment as the callback. Both callback outcomes end in showFortune, which switches between the
 * status row (no data) and the content container.
 */
package app.ui.fragment.fortune

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.click.DebouncedClickListener
import app.home.task.BaseBindingFragment
import profile.PersonalProfile
import profile.PersonalProfileStore
import app.rx.ToastUtils
import app.ui.binding.PersonalPanelBinding
import app.ui.fragment.fortune.data.FortuneRepository
import app.ui.fragment.fortune.data.FortuneResponse
import com.zalnevan.calendar.home.fortune.widget.EditPersonalView
import com.zalnevan.calendar.home.fortune.widget.PersonalInfoView

/**
 * 每日运势页面
 */
class FortuneFragment : BaseBindingFragment<PersonalPanelBinding>(), FortuneRepository.FortuneCallback {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): PersonalPanelBinding {
        return PersonalPanelBinding.inflate(inflater, container, attachToRoot)
    }

    /**
     * Sets only the initial panel and the listeners; fortune data is not loaded here but in
     * onVisible.
     */
    override fun initView(view: View) {
        val binding = getBinding()
        val personalProfile = PersonalProfileStore.copyStored()
        if (personalProfile?.isComplete() == true) {
            binding.editView.visibility = View.GONE
            binding.infoView.visibility = View.VISIBLE
            binding.infoView.bindInfo(personalProfile)
        } else {
            binding.editView.visibility = View.VISIBLE
            binding.infoView.visibility = View.GONE
            binding.editView.showInfo(personalProfile)
        }

        binding.editView.setEditPersonalListener(object : EditPersonalView.EditPersonalListener {
            // The profile is saved before loadFortune because loadFortune reads the stored copy,
            // not this argument; if the saved profile is still incomplete, loadFortune switches
            // back to the editor.
            override fun onSaved(profile: PersonalProfile?) {
                binding.editView.visibility = View.GONE
                binding.infoView.visibility = View.VISIBLE
                binding.infoView.bindInfo(profile)
                PersonalProfileStore.save(profile)
                loadFortune()
            }
        })

        binding.infoView.setPersonalInfoListener(object : PersonalInfoView.PersonalInfoListener {
            override fun onInfoClick() {
                binding.editView.visibility = View.VISIBLE
                binding.infoView.visibility = View.GONE
                binding.editView.showInfo(PersonalProfileStore.copyStored())
            }
        })

        // The debounced title tap is the retry path after a failed request, since the status row
        // is only shown when there is no data.
        binding.statusRow.titleText.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                loadFortune()
            }
        })
    }

    override fun onVisible() {
        loadFortune()
    }

    /**
     * Repeats the panel choice from initView, so a profile changed elsewhere is reflected each
     * time the page becomes visible.
     */
    private fun loadFortune() {
        val binding = getBinding()
        val personalProfile = PersonalProfileStore.copyStored()
        if (personalProfile?.isComplete() == true) {
            binding.editView.visibility = View.GONE
            binding.infoView.visibility = View.VISIBLE
            binding.infoView.bindInfo(personalProfile)

            // A non-null cached response is at most five minutes old, so repeated visits within
            // that window skip the network.
            val fortunePeriodEntity = FortuneRepository.getCachedFortune()
            if (fortunePeriodEntity == null) {
                // The reply comes back on the main thread through onSuccess or onRequestFailed,
                // both of which update views.
                FortuneRepository.fetchFortune(this@FortuneFragment)
            } else {
                showFortune(fortunePeriodEntity)
            }
        } else {
            binding.editView.visibility = View.VISIBLE
            binding.infoView.visibility = View.GONE
            binding.editView.showInfo(personalProfile)

            // Without a complete profile, both the retry row and the fortune content are hidden,
            // so only the editor remains.
            binding.statusRow.rootLayout.visibility = View.GONE
            binding.contentContainer.visibility = View.GONE
        }
    }

    override fun onSuccess(data: FortuneResponse) {
        showFortune(data)
    }

    override fun onRequestFailed() {
        ToastUtils.showToast("运势请求失败")
        // Null makes showFortune show the status row, where the user can tap the title to retry.
        showFortune(null)
    }

    override fun getStatusBarView(): View {
        return getBinding().fortuneTabStatusView
    }

    private fun showFortune(response: FortuneResponse?) {
        val binding = getBinding()
        if (response == null) {
            binding.statusRow.rootLayout.visibility = View.VISIBLE
            binding.contentContainer.visibility = View.GONE
        } else {
            binding.statusRow.rootLayout.visibility = View.GONE
            binding.contentContainer.visibility = View.VISIBLE

            binding.extraView.setFortuneData("今日运势", response.todayFortune)

            binding.fortuneView.setFortuneData("明日运势", response.tomorrowFortune)

            // The trend chart receives the per-day score list as it came from the response.
            binding.trendView.binding.trendChart.setTrendData(response.dailyScore)
        }

    }

}
