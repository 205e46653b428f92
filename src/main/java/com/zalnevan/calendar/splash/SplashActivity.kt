/*
 * Runs the launch flow: it starts fetching remote switch config, then requires user agreement
 * before initializing the app, asking for permissions and scheduling the move to the home screen.
 * Control passes from onReady to onAgree, either directly or from the agreement page's listeners,
 * then to a permission request and finally onPermissionComplete. onDisagree finishes every
 * activity instead. Preference flags remember whether the agreement was accepted and whether the
 * first permission request was made, so later launches skip those steps.
 */
package com.zalnevan.calendar.splash

import android.content.pm.PackageManager
import android.view.LayoutInflater
import androidx.core.app.ActivityCompat
import app.common.AppContext
import app.download.ServiceFactory
import app.log.Logger
import app.activity.ActivityStackManager
import app.permission2.Permissions
import app.settings.Prefs
import app.update.UpdateCheckState
import app.ui.binding.EmptyStateBinding
import app.splash.SplashToHomeRunnable
import app.agreement.AgreementListenerHolder
import app.agreement.ProtocolAgreeListener
import app.agreement.ShowStayDialogListener
import app.agreement.UserAgreementPageFragment
import app.permission.PermissionRequester
import app.config.switches.SwitchApi
import app.config.switches.SwitchConfigHandler
import app.startup.AppInitializer
import com.gyf.immersionbar.ImmersionBar
import com.dordenia.common.app.KiiSplashActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class SplashActivity : KiiSplashActivity<EmptyStateBinding>(), AgreementListenerHolder.AgreementListener, PermissionRequester.PermissionCallback {

    private val protocolPresenter = AgreementListenerHolder()
    private val permissionPresenter = PermissionRequester(this)

    override fun createBinding(inflater: LayoutInflater): EmptyStateBinding {
        return EmptyStateBinding.inflate(inflater)
    }

    override fun initView() {
        // do nothing
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).navigationBarEnable(false).init()
    }

    override fun onReady() {
        // 使用IO调度器，在AppInitializer之前启动网络请求
        ServiceFactory.createService(SwitchApi::class.java)
            .fetchAll()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(SwitchConfigHandler())

        // 必须首先强制成功协议
        protocolPresenter.listener = this
        // The stored agreement flag decides the path. When it is set, onAgree runs at once through
        // the presenter's listener assigned just above. Otherwise the agreement page is shown and
        // its two button listeners are given the presenter.
        if (Prefs.getBoolean("protocol_for_user_1.0", false)) {
            // 已经曾经点击过
            protocolPresenter.listener?.onAgree()
        } else {
            // 首次打开，弹出协议
            val fragmentManager = supportFragmentManager

            // 用户协议
            val userAgreementFragment = UserAgreementPageFragment()
            userAgreementFragment.cancelOutside = false
            // Both button listeners are handed protocolPresenter, whose listener is this activity.
            // The first one also gets the fragment manager.
            val stayListener = ShowStayDialogListener(userAgreementFragment, protocolPresenter, fragmentManager)
            userAgreementFragment.firstButtonListener = stayListener
            val secondButtonListener = ProtocolAgreeListener(userAgreementFragment, protocolPresenter)
            userAgreementFragment.secondButtonListener = secondButtonListener
            userAgreementFragment.showSafely(fragmentManager, "protocol_first")
        }
    }

    /**
     * Both this hook and onVersionChanged mark the update check as done, with the current time.
     */
    override fun onFirstInstall() {
        UpdateCheckState.checkedToday = true
        UpdateCheckState.lastCheckTime = System.currentTimeMillis()
    }

    override fun onVersionChanged() {
        UpdateCheckState.checkedToday = true
        UpdateCheckState.lastCheckTime = System.currentTimeMillis()
    }

    /**
     * 用户协议确认：同意
     */
    override fun onAgree() {
        // Initialization happens here rather than at launch, so it only starts after agreement.
        // The guard keeps a repeated onAgree from initializing twice.
        if (!AppInitializer.initialized) {
            val application = AppContext.application
            AppInitializer.initialize(application.applicationContext)
        }

        // 协议点击同意后进入
        permissionPresenter.callback = this
        // The flag is written before the request is made, so only the first onAgree builds the
        // combined request below. Later calls go to requestLocationPermission instead.
        val requestedBefore = Prefs.getBoolean("request_non_important_permission_key", false)
        if (requestedBefore) {
            permissionPresenter.requestLocationPermission(true)
        } else {
            Prefs.putBoolean("request_non_important_permission_key", true)

            val isStorageGranted = Permissions.hasPermissions(permissionPresenter.activity, Permissions.STORAGE_PERMISSIONS)
            val isPhoneGranted = Permissions.hasPermissions(permissionPresenter.activity, Permissions.PHONE_PERMISSIONS)
            val isLocationGranted = Permissions.hasPermissions(permissionPresenter.activity, Permissions.LOCATION_PERMISSIONS)

            // When all three groups are already granted, the flow skips the system dialog and goes
            // straight to onPermissionComplete.
            if (isStorageGranted && isPhoneGranted && isLocationGranted) {
                permissionPresenter.callback?.onPermissionComplete()
            } else {
                // Only missing groups are requested. For example, with storage granted but phone
                // and location not, the array holds just the phone and location permissions.
                val permissionList = ArrayList<String>()
                if (!isStorageGranted) {
                    permissionList.addAll(Permissions.STORAGE_PERMISSIONS)
                }
                if (!isPhoneGranted) {
                    permissionList.addAll(Permissions.PHONE_PERMISSIONS)
                }
                if (!isLocationGranted) {
                    permissionList.addAll(Permissions.LOCATION_PERMISSIONS)
                }
                val activity = permissionPresenter.activity
                val permissions = permissionList.toTypedArray()
                if (activity != null) {
                    try {
                        // Request code 21423 is matched in onRequestPermissionsResult. A thrown
                        // error is only printed when AppContext.debug is set.
                        ActivityCompat.requestPermissions(activity, permissions, 21423)
                    } catch (e: Throwable) {
                        if (AppContext.debug) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * 权限申请结果回调
     */
    override fun onPermissionComplete() {
        // Pads the splash to about one second from startTime. For example, if 300 ms have passed,
        // the home runnable is posted 700 ms later.
        val duration = System.currentTimeMillis() - startTime
        val delayTime = 1000 - duration
        postTask(SplashToHomeRunnable(this), delayTime)
    }

    override fun onDisagree() {
        // 退出应用：关闭栈内的所有Activity
        val stack = ActivityStackManager.activityStack
        // Finishes the top activity on each pass. The loop ends only once finishing has emptied
        // the stack.
        while (!stack.isEmpty()) {
            val target = if (stack.isEmpty()) null else stack.lastElement()
            ActivityStackManager.finishActivity(target)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 21423) {
            var isGranted = true
            // Only location denials count here. Denying storage or phone keeps isGranted true,
            // while denying any location permission sets it false and stops the scan. The index
            // check skips any permission without a matching result.
            for (index in permissions.indices) {
                if (index < grantResults.size && grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    if (permissions[index] in Permissions.LOCATION_PERMISSIONS) {
                        isGranted = false
                        break
                    }
                }
            }
            Logger.debugTagged("PermissionHelper", "onRequestPermissionsResult isLocationGranted=$isGranted")
            if (!isGranted) {
                // A location refusal records its time, and the flow continues to
                // onPermissionComplete either way.
                Prefs.putLong("refuse_location_permission_time_key", System.currentTimeMillis())
            }
            permissionPresenter.callback?.onPermissionComplete()
        }
    }
}
