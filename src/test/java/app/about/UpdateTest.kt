/*
 * Drives the About screen's update flow against a StandIn server that serves a temporary copy of
 * stubs/data. A manual check opens the update_tips dialog, and confirming it downloads the
 * announced APK into the update cache dir, then starts an installer intent. setUp copies the data,
 * records the APK's MD5, starts the server and builds the activity. It also clears the stored
 * 'later' time, the checked-today flag and FileProvider's static root cache, so each test starts
 * alike. Results are read from the dialog binding, the latest toast, started activities and the
 * server's request log, polling with waitFor because the update work completes asynchronously.
 */
package app.about

import testing.StandIn
import testing.freshPrefs
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.settings.CacheDirs
import app.settings.Prefs
import app.ui.binding.StatLabelsBinding
import app.update.UpdateCheckState
import app.update.UpdateDialogFragment
import app.update.UpdateManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalnevan.calendar.module.about.AboutActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import toast.loading.LoadingToastFragment
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class UpdateTest {

    private lateinit var standIn: StandIn
    /**
     * Temporary copy of stubs/data. The update and apk getters re-read it on every access, so a
     * change a test makes to the APK is what the server hands out next.
     */
    private lateinit var data: File
    private lateinit var activity: AboutActivity

    /** The stand-in's update.json and the APK it names (a copy of stubs/data, so a test may change the APK). */
    private val update: JsonObject get() = JsonParser.parseString(File(data, "update.json").readText()).asJsonObject
    /**
     * Resolved through update.json's apk entry on each call, so it names the same file the server
     * serves.
     */
    private val apk: File get() = File(data, update["apk"].asString)
    /**
     * Lowercase hex with two digits per byte. apkFile uses it as the name the downloaded APK is
     * expected under.
     */
    private lateinit var md5: String // of the APK as the test starts

    /**
     * Counts check-upgrade requests. The five-day test uses it to tell whether an automatic check
     * actually went out.
     */
    private fun checks() = standIn.requests("/api/apk/check-upgrade")
    /**
     * Counts answered paths under /apk/, i.e. APK downloads: 0 shows a cached APK was reused, 1
     * shows a single download.
     */
    private fun downloads() = standIn.server.answered.count { it.startsWith("/apk/") }

    @Before
    fun setUp() {
        // Starts from empty preferences before the activity or any setting reads them.
        freshPrefs()
        data = Files.createTempDirectory("stand-in-data").toFile()
        File("stubs/data").copyRecursively(data)
        // Taken before any test touches the APK, so it matches the file as first served.
        md5 = MessageDigest.getInstance("MD5").digest(apk.readBytes()).joinToString("") { "%02x".format(it) }
        standIn = StandIn(data)
        activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Zero lies long in the past, so no earlier 'later' tap holds back the automatic check.
        Prefs.putLong("sp_app_click_update_later_time_key", 0)
        // The flag is process-wide. Without this reset, a previous test's check would count for
        // this one.
        UpdateCheckState.checkedToday = false
        // FileProvider keeps the roots of the first test's storage dirs in a static cache
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        // Stops the server before removing the data it reads from.
        standIn.stop()
        data.deleteRecursively()
    }

    /**
     * Passes a message supplier so a timed-out wait reports the check count and the latest toast.
     */
    private fun waitFor(what: String, condition: () -> Boolean) =
        testing.waitFor(what, { "checks ${checks()}, toast ${ShadowToast.getTextOfLatestToast()}" }, condition)

    /**
     * Null until the update dialog has been added under the update_tips tag.
     */
    private fun dialog() = activity.supportFragmentManager.findFragmentByTag("update_tips") as UpdateDialogFragment?

    private fun labels() = dialog()!!.binding as StatLabelsBinding

    /**
     * Waits until the dialog's view exists, so the binding returned is inflated.
     */
    private fun checkManually(): StatLabelsBinding {
        activity.binding.checkUpdateItem.performClick()
        waitFor("the update dialog") { dialog()?.view != null }
        return labels()
    }

    /**
     * The expected download location inside the update cache dir, named by the MD5 from setUp.
     */
    private fun apkFile() = File(CacheDirs.getUpdateDir(activity), "$md5.apk")

    /**
     * Polls started activities until one appears, then checks that it is a VIEW intent with the
     * APK MIME type, the form of an install request.
     */
    private fun waitForInstall(): Intent {
        var intent: Intent? = null
        waitFor("the installer") { intent = shadowOf(activity).nextStartedActivity; intent != null }
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("application/vnd.android.package-archive", intent!!.type)
        return intent!!
    }

    @Test
    fun manualCheckShowsTheDialogForANewerVersion() {
        val labels = checkManually()
        assertEquals("发现新版本", labels.titleText.text.toString())
        assertTrue(labels.versionText.text.startsWith("最新版本：V" + update["version_name"].asString))
        assertEquals(update["content"].asString, labels.descText.text.toString())
        assertEquals("立即更新", labels.confirmButton.text.toString())
        assertTrue(Prefs.getBoolean("sp_app_has_new_update_key", false))
    }

    @Test
    fun sameVersionIsTheLatestAndAFailureSaysSo() {
        // the installed version is the stand-in's latest
        val latest = update["version_code"].asInt
        // Sets both the int and the long version code to the server's version_code, so the check
        // finds nothing newer.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).apply {
            versionCode = latest
            longVersionCode = latest.toLong()
        }
        activity.binding.checkUpdateItem.performClick()
        waitFor("the latest toast") { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" }
        // Being up to date gives only a toast, never the dialog.
        assertNull(dialog())
        // ServerSocket(0) takes a free port and closes it right away, so the server property
        // points at a port with nothing listening and the forced check must fail.
        System.setProperty("calendar.server", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        UpdateManager(activity).checkUpdate(true)
        waitFor("the error toast") { ShadowToast.getTextOfLatestToast() == "检查更新失败，请稍后重试" }
    }

    @Test
    fun updateNowDownloadsWithProgressVerifiesAndInstalls() {
        // Records whether a loading toast with the download message had its view created. Passing
        // false for the last argument limits the callbacks to the activity's own fragments,
        // leaving out nested ones.
        var progressShown = false
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if ((f as? LoadingToastFragment)?.message?.startsWith("正在下载新版本") == true) progressShown = true
            }
        }, false)
        checkManually().confirmButton.performClick()
        waitForInstall()
        assertTrue(progressShown)
        // The dialog is gone once the install starts.
        assertNull(dialog())
        // The cached file must match the served APK byte for byte.
        assertTrue(apkFile().readBytes().contentEquals(apk.readBytes()))
    }

    @Test
    fun md5MismatchDeletesTheFileAndReportsFailure() {
        val labels = checkManually() // announces the md5 of the APK as it is now
        apk.appendBytes(byteArrayOf(1, 2, 3)) // the stand-in reads it on each request: the download differs
        labels.confirmButton.performClick()
        waitFor("the failure toast") { ShadowToast.getTextOfLatestToast() == "新版本下载失败，请稍后重试" }
        // Exactly one request, so a failed verification is not retried.
        assertEquals(1, downloads())
        // A file that fails the MD5 check is deleted rather than kept in the cache.
        assertFalse(apkFile().exists())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun anIntactDownloadedApkIsInstalledWithoutDownloading() {
        // Places a file matching the announced MD5 in the cache before the check, which should
        // then offer to install instead of to update.
        apkFile().parentFile!!.mkdirs()
        apkFile().writeBytes(apk.readBytes())
        val labels = checkManually()
        assertEquals("新版本已下载", labels.titleText.text.toString())
        assertEquals("立即安装", labels.confirmButton.text.toString())
        labels.confirmButton.performClick()
        waitForInstall()
        assertEquals(0, downloads())
    }

    @Test
    fun laterSuppressesTheAutomaticCheckForFiveDays() {
        checkManually().cancelButton.performClick()
        // Runs the pending main-looper tasks so the dismissal and the stored 'later' time take
        // effect.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(dialog())
        // The 'later' time was written within the last minute.
        assertTrue(System.currentTimeMillis() - Prefs.getLong("sp_app_click_update_later_time_key", 0) < 60_000)

        // An automatic check right after 'later' must send no request. The sleep gives an
        // asynchronous request time to register before the count is read, and the count stays at
        // the manual check's one.
        UpdateManager(activity).checkUpdate(false)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, checks())

        // 6 * 24 * 3600 * 1000 = 518,400,000 ms puts the 'later' tap six days back, past the
        // five-day window, so this check must reach the server.
        Prefs.putLong("sp_app_click_update_later_time_key", System.currentTimeMillis() - 6 * 24 * 3600 * 1000L)
        UpdateManager(activity).checkUpdate(false)
        waitFor("the automatic check") { dialog()?.view != null }
        assertEquals(2, checks())
    }
}
