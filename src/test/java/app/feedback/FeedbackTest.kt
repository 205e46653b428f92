package app.feedback

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feedback.support.PictureCompressor
import com.zalnevan.feedback.R
import com.zalnevan.feedback.activity.FeedbackMainActivity
import com.zalnevan.feedback.activity.FeedbackMineActivity
import com.zalnevan.feedback.widget.FeedbackEditView
import feedback.model.Comment
import feedback.model.ImageUpload
import feedback.ui.FeedbackListAdapter
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedbackTest {

    private lateinit var server: FeedbackServer

    @Before
    fun setUp() {
        server = FeedbackServer()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "this-device")
    }

    @After
    fun tearDown() = server.stop()

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun open(): FeedbackMainActivity {
        val activity = Robolectric.buildActivity(FeedbackMainActivity::class.java).setup().get()
        waitFor("the first page") { server.pagesAsked.isNotEmpty() && adapter(activity).comments != null }
        return activity
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.feedback_main_list)
    private fun adapter(activity: Activity) = list(activity).adapter as FeedbackListAdapter
    private fun contents(activity: Activity) = adapter(activity).comments!!.map { (it as Comment).content }
    private fun form(activity: Activity) = adapter(activity).header as FeedbackEditView
    private fun footerText(activity: Activity) = (adapter(activity).footer!!.findViewById<TextView>(R.id.feedback_load_more_text)).text.toString()

    private fun submit(activity: FeedbackMainActivity, text: String) {
        form(activity).binding.inputText.setText(text)
        form(activity).binding.titleView.performClick()
    }

    private fun jpeg(width: Int, height: Int): File {
        val random = Random(7)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val pixels = IntArray(width * height) { random.nextInt() or (0xFF shl 24) }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked-${width}x$height.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }

    private fun slot(activity: Activity, index: Int): View = form(activity).let {
        listOf(it.binding.itemOne, it.binding.itemTwo, it.binding.itemThree, it.binding.itemFour)[index].root
    }

    @Test
    fun listShowsTheServersCommentsWithPicturesAndRepliesAndLoadsMore() {
        val activity = open()
        assertEquals(listOf("日历很好用，希望增加节气提醒", "黄历页面有时加载慢", "希望支持桌面小部件"), contents(activity))
        val holder = adapter(activity).onCreateViewHolder(list(activity), 0) as FeedbackListAdapter.ViewHolder
        adapter(activity).onBindViewHolder(holder, 1)
        assertEquals("日历很好用，希望增加节气提醒", holder.content!!.text.toString())
        assertEquals(View.VISIBLE, holder.imageContainer!!.visibility)
        assertEquals(View.VISIBLE, holder.imageViews[0].visibility)
        assertEquals(View.INVISIBLE, holder.imageViews[1].visibility)
        assertEquals("客服", holder.replyName!!.text.toString())
        assertEquals("谢谢建议，已经在做了", holder.replyContent!!.text.toString())

        adapter(activity).footer!!.findViewById<View>(R.id.feedback_load_more_text).performClick()
        waitFor("the second page") { contents(activity).size == 4 }
        assertEquals("第二页的留言", contents(activity)[3])
        assertEquals("加载更多", footerText(activity))
    }

    @Test
    fun pagingStopsOnAnEmptyPage() {
        val activity = open()
        val footer = adapter(activity).footer!!.findViewById<View>(R.id.feedback_load_more_text)
        footer.performClick()
        waitFor("the second page") { contents(activity).size == 4 }
        footer.performClick()
        waitFor("the end") { footerText(activity) == "已经到底啦" }
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast())
        footer.performClick()
        waitFor("the page asked again") { server.pagesAsked.size == 4 }
        assertEquals(listOf(1, 2, 3, 3), server.pagesAsked)
        assertEquals(4, contents(activity).size)
    }

    @Test
    fun submitPostsTheTextAndTheListReloadsWithItOnTop() {
        val activity = open()
        submit(activity, "希望增加农历生日提醒功能")
        waitFor("the success toast") { ShadowToast.getTextOfLatestToast() == "提交成功" }
        assertEquals(mapOf("content" to "希望增加农历生日提醒功能", "images" to ""), server.created.single())
        waitFor("the reloaded list") { contents(activity).first() == "希望增加农历生日提醒功能" }
        assertEquals("", form(activity).binding.inputText.text.toString())
    }

    @Test
    fun contentMustBeFiveToFiveHundredCharacters() {
        val activity = open()
        submit(activity, "  四个字呀  ")
        assertEquals("请输入至少5个字的留言！", ShadowToast.getTextOfLatestToast())
        assertTrue(server.created.isEmpty())
        submit(activity, "五个字留言")
        waitFor("the five characters posted") { server.created.size == 1 }
        waitFor("the form cleared") { form(activity).binding.inputText.text.isEmpty() }
        submit(activity, "长".repeat(600))
        waitFor("the long text posted") { server.created.size == 2 }
        assertEquals(500, server.created[1]["content"]!!.length)
    }

    @Test
    fun aPickedPictureIsCompressedUploadedShownAndSubmitted() {
        val activity = open()
        slot(activity, 0).findViewById<View>(R.id.feedback_upload_image_image).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg(1200, 900))))
        val image = form(activity).selectedImages.single()
        waitFor("the upload") { image.getImageUploadId() == "img-1" }
        assertEquals(View.VISIBLE, slot(activity, 0).findViewById<View>(R.id.feedback_upload_image_close).visibility)
        assertEquals(View.INVISIBLE, slot(activity, 0).findViewById<View>(R.id.feedback_upload_image_progress).visibility)
        assertTrue(File(image.imageCompressPath!!).length() in 1..500 * 1024)

        submit(activity, "截图里的日期显示不对")
        waitFor("the submit") { server.created.isNotEmpty() }
        assertEquals("img-1", server.created.single()["images"])
        waitFor("the form cleared") { form(activity).selectedImages.isEmpty() }
    }

    @Test
    fun atMostFourPictureSlotsAndTheCloseButtonRemovesOne() {
        val activity = open()
        val edit = form(activity)
        repeat(4) { i ->
            edit.selectedImages.add(ImageUpload().apply { imageUploadState = 2; setImageUploadId("id$i") })
        }
        edit.refreshImages()
        for (i in 0..3) {
            assertEquals(View.VISIBLE, slot(activity, i).visibility)
            assertEquals(View.VISIBLE, slot(activity, i).findViewById<View>(R.id.feedback_upload_image_close).visibility)
        }
        slot(activity, 1).findViewById<View>(R.id.feedback_upload_image_close).performClick()
        assertEquals(listOf("id0", "id2", "id3"), edit.selectedImages.map { it.getImageUploadId() })
        // the fourth slot is the empty "add picture" slot again
        assertEquals(View.VISIBLE, slot(activity, 3).visibility)
        assertEquals(View.INVISIBLE, slot(activity, 3).findViewById<View>(R.id.feedback_upload_image_close).visibility)
    }

    @Test
    fun compressorFitsALargeImageInto800By800And500KB() {
        val activity = open()
        val upload = ImageUpload().apply { imagePictureUri = Uri.fromFile(jpeg(2400, 1800)) }
        val file = Observable.create(PictureCompressor(form(activity), upload)).blockingFirst()
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        file.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
        assertEquals(800, bounds.outWidth)
        assertEquals(600, bounds.outHeight)
        assertTrue("${file.length()} bytes", file.length() <= 500 * 1024)
    }

    @Test
    fun mineListsThisDevicesCommentsAndGoesBack() {
        val activity = open()
        submit(activity, "我自己的一条反馈内容")
        waitFor("the submit") { server.created.isNotEmpty() }
        activity.findViewById<View>(R.id.feedback_main_mine).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FeedbackMineActivity::class.java.name, intent.component!!.className)

        val mine = Robolectric.buildActivity(FeedbackMineActivity::class.java, intent).setup().get()
        val adapter = mine.findViewById<RecyclerView>(R.id.feedback_mine_list).adapter as FeedbackListAdapter
        waitFor("my comments") { adapter.comments != null }
        assertEquals(listOf("我自己的一条反馈内容"), adapter.comments!!.map { it!!.content })
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.feedback_mine_list).visibility)
        mine.findViewById<View>(R.id.feedback_mine_title_back).performClick()
        assertTrue(mine.isFinishing)
    }
}
