/*
 * Starts the consent-gated parts of the app in a fixed order. First the location SDK receives its
 * privacy flags, then the statistic lifecycle callbacks are registered, then device registration
 * starts with the cached-event loader. Finally the almanac data job is scheduled on the io
 * scheduler, so initialize returns before the database is filled.
 */
package app.startup

import android.app.Application
import android.content.Context
import app.calendar2.CalendarDataInitializer
import app.stat.device.StatDeviceManager
import app.stat.queue.CachedEventLoader
import com.amap.api.location.AMapLocationClient
import com.zalnevan.statistic.init.JBStatisticInit
import io.reactivex.schedulers.Schedulers

/**
 * 用户同意协议后才启动的部分：统计、设备注册、黄历数据初始化、定位SDK的隐私合规声明。
 * Runs once per process.
 */
object AppInitializer {

    /**
     * Set at the start of initialize and never reset in this object, so it tells whether the gated
     * startup has begun.
     */
    var initialized = false

    fun initialize(context: Context) {
        // Set before any step runs, so it reads true even if a later step throws.
        initialized = true
        val application = context.applicationContext as Application
        // 定位SDK要求在使用前告知并取得同意
        AMapLocationClient.updatePrivacyShow(application, true, true)
        AMapLocationClient.updatePrivacyAgree(application, true)
        // 统计：每个页面resume时上报活跃
        application.registerActivityLifecycleCallbacks(JBStatisticInit)
        // 设备注册后加载本地缓存的事件并上报
        StatDeviceManager.registerDevice(CachedEventLoader())
        // 首次安装时把黄历数据写入数据库
        Schedulers.io().scheduleDirect(CalendarDataInitializer.INSTANCE)
    }
}
