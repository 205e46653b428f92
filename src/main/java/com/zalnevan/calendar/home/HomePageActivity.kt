/*
 * Hosts the home screen's main, almanac and fortune tabs and switches between them with fragment
 * transactions. initView builds a TabController over the tab layout, registers this activity as
 * its listener and opens the main tab. Tab selections and PageListener callers both go through
 * switchTab, which picks a cached fragment for the tab and hands it to switchToFragment.
 * switchToFragment hides the previous fragment and shows or adds the new one, then records it in
 * currentFragment, which the back-key handling reads. initData subscribes TabEntitiesConsumer to
 * ProfileDeletedEvent, and onReady posts the delayed startup tasks.
 */
package com.zalnevan.calendar.home

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import event.ProfileDeletedEvent
import app.ui.binding.TabBinding
import app.home.task.BaseBindingFragment
import app.home.task.HomeRefreshTask
import app.home.task.PageListener
import app.home.task.TabEntitiesConsumer
import app.home.task.VersionSyncTask
import app.almanac.detail.AlmanacFragment
import app.ui.fragment.fortune.FortuneFragment
import app.home.main.HomeMainFragment
import app.calendar.tab.TabController
import app.calendar.tab.TabType
import app.update.UpdateManager
import app.common.AppContext
import app.eventbus.RxEventBus
import app.rx.ToastUtils
import com.zalnevan.calendar.R
import com.dordenia.common.app.KiiBaseActivity
import androidx.lifecycle.Lifecycle

class HomePageActivity : KiiBaseActivity<TabBinding>(), TabController.TabSelectListener, PageListener {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    lateinit var mTabManager: TabController
    private var mainFragment: HomeMainFragment? = null
    private var almanacFragment: AlmanacFragment? = null
    private var fortuneFragment: FortuneFragment? = null
    private var currentFragment: BaseBindingFragment<*>? = null

    var presenter = UpdateManager(this)
    /**
     * Starting at 0 means the first back press on the main tab always exceeds the 2500 ms window,
     * so it shows the toast instead of finishing.
     */
    private var lastBackPressTime = DEFAULT_FLAG.toLong()

    override fun initData() {
        RxEventBus.subscribe(
            this,
            ProfileDeletedEvent::class.java,
            TabEntitiesConsumer(this))
    }

    override fun initView() {
        mTabManager = TabController(binding.tabLayout)
        mTabManager.listener = this
        switchTab(TabType.TAB_TYPE_MAIN)
    }

    override fun createBinding(inflater: LayoutInflater): TabBinding {
        return TabBinding.inflate(inflater)
    }

    override fun onReady() {
        // VersionSyncTask runs 100 ms after the activity is ready, and the update check 150 ms
        // after, so the version sync is posted first.
        postDelayed(VersionSyncTask.INSTANCE, 100)
        checkUpdate(false)
    }

    /**
     * onReady calls this with manual set to false.
     */
    override fun checkUpdate(manual: Boolean) = postDelayed(HomeRefreshTask(this, manual), 150)

    override fun switchTab(type: TabType, args: Bundle?) {
        mTabManager.updateTabLayout(type)
        // Matching is by enum position, so reordering the TabType constants changes which fragment
        // a tab opens. Positions above 2 give null, and switchToFragment then does nothing.
        val fragment: BaseBindingFragment<*>? = when (type.ordinal) {
            0 -> checkMainFragment()
            1 -> checkAlmanacFragment()
            2 -> checkFortuneFragment()
            else -> null
        }
        // A null args value is assigned as well, so a reused fragment does not keep arguments from
        // an earlier switch.
        fragment?._arguments = args
        switchToFragment(fragment)
    }

    /**
     * The fragment is created once and reused, so switching back shows the same instance with its
     * state kept, rather than building a new one.
     */
    private fun checkMainFragment(): HomeMainFragment {
        if (mainFragment == null) {
            mainFragment = HomeMainFragment()
        }
        return mainFragment!!
    }

    private fun checkAlmanacFragment(): AlmanacFragment {
        if (almanacFragment == null) {
            almanacFragment = AlmanacFragment()
        }
        return almanacFragment!!
    }

    private fun checkFortuneFragment(): FortuneFragment {
        if (fortuneFragment == null) {
            fortuneFragment = FortuneFragment()
        }
        return fortuneFragment!!
    }

    private fun switchToFragment(fragment: BaseBindingFragment<*>?) {
        val finalState = Lifecycle.State.RESUMED
        // Switches are serialized on the activity object.
        synchronized(this) {
            try {
                // Reselecting the shown fragment or passing null changes nothing, so no duplicate
                // back-stack entry is added.
                if (fragment != null && fragment != currentFragment) {
                    val fm = supportFragmentManager
                    val trans = fm.beginTransaction()
                    val deactive = currentFragment
                    if (deactive != null && deactive.isAdded) {
                        trans.hide(deactive)
                        // Capping the hidden fragment at STARTED pauses it while keeping it added
                        // and its view intact.
                        trans.setMaxLifecycle(deactive, Lifecycle.State.STARTED)
                    }
                    // Run the transactions still pending before switching
                    fm.executePendingTransactions()
                    // isAdded is read after the pending transactions have run, so an add committed
                    // by an earlier switch is seen here and the fragment is not added twice.
                    if (fragment.isAdded) {
                        trans.show(fragment)
                        trans.setMaxLifecycle(fragment, finalState)
                    } else {
                        trans.add(R.id.home_page_fragment_container, fragment, fragment.javaClass.simpleName)
                        trans.setMaxLifecycle(fragment, finalState)
                    }
                    // Put the transaction on the back stack without a name
                    trans.addToBackStack(null)
                    // commitAllowingStateLoss lets the switch go through even after the activity
                    // has saved its state.
                    trans.commitAllowingStateLoss()
                    // This is updated only after the commit. If an exception is thrown earlier,
                    // the old fragment stays current, and the error is printed only in debug
                    // builds.
                    currentFragment = fragment
                }
            } catch (t: Throwable) {
                if (AppContext.debug) {
                    t.printStackTrace()
                }
            }
        }
    }

    override fun onTabSelect(type: TabType) {
        switchTab(type)
    }

    override fun onTabReselect(type: TabType) {
        // When press the current tab, ignore it
    }

    /**
     * For the back key, a null current fragment just consumes the event. Any tab other than main
     * returns to main. On main, two presses within 2500 ms finish the activity: a press at 10000
     * ms shows the toast, a press at 11000 ms (1000 ms later) finishes, and a press at 13000 ms
     * instead (3000 ms later) shows the toast again. Other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val current = currentFragment
            if (current == null) return true
            if (current != mainFragment) {
                switchTab(TabType.TAB_TYPE_MAIN)
            } else {
                try {
                    if (System.currentTimeMillis() - lastBackPressTime > 2500) {
                        ToastUtils.showToast("再按一次退出程序")
                        lastBackPressTime = System.currentTimeMillis()
                    } else {
                        finish()
                    }
                } catch (t: Throwable) {
                    if (AppContext.debug) {
                        t.printStackTrace()
                    }
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
