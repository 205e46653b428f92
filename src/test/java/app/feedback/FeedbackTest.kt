/*
 * Exercises the feedback screens end to end under Robolectric against a local StandIn server. Each
 * test resets preferences, starts a new server and seeds it through FeedbackApi before any screen
 * opens. It then drives FeedbackMainActivity or FeedbackMineActivity through real views and checks
 * two things: what the list adapter, its header form and its footer show, and how many requests
 * reached each server path. Loads, posts and uploads finish asynchronously, so each check on their
 * results polls with waitFor instead of asserting at once.
 */
package app.feedback

import testing.StandIn
import testing.freshPrefs
import testing.waitFor
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feedback.support.PictureCompressor
import app.settings.Prefs
import com.google.gson.JsonObject
import com.zalnevan.feedback.R
import com.zalnevan.feedback.activity.FeedbackMainActivity
import com.zalnevan.feedback.activity.FeedbackMineActivity
import com.zalnevan.feedback.widget.FeedbackEditView
import feedback.api.FeedbackApi
import feedback.model.Comment
import feedback.model.ImageUpload
import feedback.ui.FeedbackListAdapter
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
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
import stubs.server.StandInServer
import java.io.File
import java.util.Random

/**
 * Native graphics give real bitmaps, so Bitmap.compress writes real JPEG bytes and BitmapFactory
 * reports real dimensions. The jpeg helper and the size checks on compressed files depend on this.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedbackTest {

    /**
     * A new server is created in setUp and stopped in tearDown, so request counts start from zero
     * in each test.
     */
    private lateinit var standIn: StandIn

    @Before
    fun setUp() {
        freshPrefs()
        standIn = StandIn()
        // a fresh server time, so requests do not start a sync of their own
        Prefs.putLong("common_server_time_saved_in_local_key", System.currentTimeMillis())
        Prefs.putLong("common_last_get_server_time_success_key", System.currentTimeMillis())
        // A fixed ANDROID_ID gives every run the same device identity. The mine-list test relies
        // on comments posted during the test being found again for this device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "this-device")
    }

    /**
     * Stopping the server here lets the next test's StandIn start without this test's comments or
     * counters.
     */
    @After
    fun tearDown() = standIn.stop()

    /**
     * Counts create requests that reached the server, including any sent by the activity itself,
     * not only by post().
     */
    private fun created() = standIn.requests("/api/comment/create")

    /** The stand-in's seeded comments (stubs/data/feedback.json), newest first as it lists them. */
    private fun seeded(): List<JsonObject> =
        StandIn.data("feedback.json").getAsJsonArray("comments").map { it.asJsonObject }.reversed()

    /**
     * blockingFirst waits for the response, so the server already holds the comment when the next
     * line runs. An empty images string means no pictures.
     */
    private fun post(content: String, images: String = "") =
        FeedbackApi.getInstance().createComment(linkedMapOf("content" to content, "images" to images)).blockingFirst()

    /**
     * Sends the file as the multipart part "image" with a JPEG media type and returns the id the
     * server assigns. The !! fails the test at once if the response carries no id.
     */
    private fun upload(file: File): String = FeedbackApi.getInstance().uploadImages(
        MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/jpeg".toMediaTypeOrNull()))
    ).blockingFirst().imageId!!

    /** Posts comments until the list runs one past a page, the newest with [images]; gives the list's contents. */
    private fun fillPastOnePage(images: String = ""): List<String> {
        // Contents in the order the list shows them: newest first.
        val seeded = seeded().map { it["content"].asString }
        // Posts just enough comments for the total to be PAGE_SIZE + 1. For example, with a page
        // size of 10 and 3 seeded comments it posts 8, making 11. If the seeded comments already
        // reach that count, the range is empty and nothing is posted.
        val posted = (1..StandInServer.PAGE_SIZE + 1 - seeded.size).map { "第${it}条补充的留言" }
        // Only the last one posted, which the server lists first, carries the images.
        posted.forEachIndexed { i, text -> post(text, if (i == posted.lastIndex) images else "") }
        // Puts the posted comments newest first, ahead of the seeded ones, matching the order the
        // list is expected to show.
        return posted.reversed() + seeded
    }

    /**
     * setup() takes the activity through create, start and resume. The wait needs both conditions,
     * so a null adapter before the first response can never pass as a loaded list.
     */
    private fun open(): FeedbackMainActivity {
        val activity = Robolectric.buildActivity(FeedbackMainActivity::class.java).setup().get()
        waitFor("the first page") { standIn.requests("/api/comment/list") > 0 && adapter(activity).comments != null }
        return activity
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.feedback_main_list)
    private fun adapter(activity: Activity) = list(activity).adapter as FeedbackListAdapter
    /**
     * Throws if the adapter has no comments yet. Each item is cast to Comment to read its content.
     */
    private fun contents(activity: Activity) = adapter(activity).comments!!.map { (it as Comment).content }
    /**
     * The adapter's header view is the input form, so form and list live in one RecyclerView.
     */
    private fun form(activity: Activity) = adapter(activity).header as FeedbackEditView
    private fun footerText(activity: Activity) = (adapter(activity).footer!!.findViewById<TextView>(R.id.feedback_load_more_text)).text.toString()

    /**
     * Types and taps commit as a user would, without waiting. Callers wait on a toast or on the
     * create count.
     */
    private fun submit(activity: FeedbackMainActivity, text: String) {
        form(activity).binding.inputText.setText(text)
        form(activity).binding.commitView.performClick()
    }

    /**
     * Random(7) yields the same pixels on every run. Noise with alpha forced opaque compresses
     * poorly, so files at quality 100 stay large enough to exercise size limits. The size is in
     * the file name, so images of different sizes do not overwrite each other.
     */
    private fun jpeg(width: Int, height: Int): File {
        val random = Random(7)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val pixels = IntArray(width * height) { random.nextInt() or (0xFF shl 24) }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked-${width}x$height.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }

    /**
     * Index 0 to 3 selects one of the form's four picture slots in order. Any other index throws.
     */
    private fun slot(activity: Activity, index: Int): View = form(activity).let {
        listOf(it.binding.itemOne, it.binding.itemTwo, it.binding.itemThree, it.binding.itemFour)[index].root
    }

    @Test
    fun listShowsTheServersCommentsWithPicturesAndRepliesAndLoadsMore() {
        // The newest comment carries one uploaded 400x300 picture.
        val all = fillPastOnePage(images = upload(jpeg(400, 300)))
        val activity = open()
        // Only the first PAGE_SIZE comments arrive before any load-more tap.
        assertEquals(all.take(StandInServer.PAGE_SIZE), contents(activity))
        // The holder is created and bound by hand instead of by scrolling. This makes the check
        // independent of layout.
        val holder = adapter(activity).onCreateViewHolder(list(activity), 0) as FeedbackListAdapter.ViewHolder
        adapter(activity).onBindViewHolder(holder, 1)
        assertEquals(all[0], holder.content!!.text.toString())
        assertEquals(View.VISIBLE, holder.imageContainer!!.visibility)
        // Exactly one picture means the first image view is visible and the second holds its place
        // as INVISIBLE.
        assertEquals(View.VISIBLE, holder.imageViews[0].visibility)
        assertEquals(View.INVISIBLE, holder.imageViews[1].visibility)

        adapter(activity).footer!!.findViewById<View>(R.id.feedback_load_more_text).performClick()
        waitFor("the second page") { contents(activity).size == all.size }
        assertEquals(all, contents(activity))
        // After a page with content, the footer keeps its load-more label.
        assertEquals("加载更多", footerText(activity))
        // Picks the first seeded comment whose reply is a JSON object rather than null. Its
        // position in the full list is then looked up by content.
        val replied = seeded().first { it["reply"].isJsonObject }
        adapter(activity).onBindViewHolder(holder, all.indexOf(replied["content"].asString) + 1)
        assertEquals(replied["reply"].asJsonObject["replier_name"].asString, holder.replyName!!.text.toString())
        assertEquals(replied["reply"].asJsonObject["content"].asString, holder.replyContent!!.text.toString())
    }

    @Test
    fun pagingStopsOnAnEmptyPage() {
        // The second page holds the single comment past the first page, so a third request returns
        // nothing.
        val all = fillPastOnePage()
        val activity = open()
        val footer = adapter(activity).footer!!.findViewById<View>(R.id.feedback_load_more_text)
        footer.performClick()
        waitFor("the second page") { contents(activity).size == all.size }
        footer.performClick()
        // An empty page switches the footer to its end text and shows a no-more-data toast.
        waitFor("the end") { footerText(activity) == "已经到底啦" }
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast())
        // Tapping after the end still sends a request, so the count reaches 4 while the contents
        // stay the same.
        footer.performClick()
        // pages 1, 2, the empty 3 and 3 again
        waitFor("the page asked again") { standIn.requests("/api/comment/list") == 4 }
        assertEquals(all, contents(activity))
    }

    @Test
    fun submitPostsTheTextAndTheListReloadsWithItOnTop() {
        val activity = open()
        submit(activity, "希望增加农历生日提醒功能")
        waitFor("the success toast") { ShadowToast.getTextOfLatestToast() == "提交成功" }
        // One tap gives exactly one create request.
        assertEquals(1, created())
        waitFor("the reloaded list") { contents(activity).first() == "希望增加农历生日提醒功能" }
        // The input is cleared once the post succeeds.
        assertEquals("", form(activity).binding.inputText.text.toString())
    }

    @Test
    fun contentMustBeFiveToFiveHundredCharacters() {
        val activity = open()
        // This is eight characters with the spaces but four without, and it is rejected. So the
        // count is taken after trimming.
        submit(activity, "  四个字呀  ")
        assertEquals("请输入至少5个字的留言！", ShadowToast.getTextOfLatestToast())
        // A rejected text never reaches the server.
        assertEquals(0, created())
        // Exactly five characters is the smallest accepted length.
        submit(activity, "五个字留言")
        waitFor("the five characters posted") { created() == 1 }
        // a reload still in flight makes the next one a no-op, so let it land first
        waitFor("the five characters listed") { contents(activity).first() == "五个字留言" }
        assertEquals("", form(activity).binding.inputText.text.toString())
        // Six hundred characters are not refused before sending, since a create request follows.
        submit(activity, "长".repeat(600))
        waitFor("the long text posted") { created() == 2 }
        // the stand-in takes at most 500 characters, so the list shows it only when cut to 500
        waitFor("the cut text listed") { contents(activity).first() == "长".repeat(500) }
    }

    @Test
    fun aPickedPictureIsCompressedUploadedShownAndSubmitted() {
        val activity = open()
        // Tapping the image in the first, empty slot starts a picker for a result.
        slot(activity, 0).findViewById<View>(R.id.feedback_upload_image_image).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        // Hands back a 1200x900 JPEG as if the user had picked it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg(1200, 900))))
        // single() fails if the pick added zero or more than one image.
        val image = form(activity).selectedImages.single()
        // The upload id is set only after the server answers, hence the wait.
        waitFor("the upload") { image.getImageUploadId() != null }
        val id = image.getImageUploadId()!!
        assertTrue(id, id.matches(Regex("img\\d+")))
        assertEquals(1, standIn.requests("/api/comment/images"))
        // A finished upload shows the slot's close button and hides its progress view.
        assertEquals(View.VISIBLE, slot(activity, 0).findViewById<View>(R.id.feedback_upload_image_close).visibility)
        assertEquals(View.INVISIBLE, slot(activity, 0).findViewById<View>(R.id.feedback_upload_image_progress).visibility)
        // The compressed copy is not empty and is at most 500 KB.
        assertTrue(File(image.imageCompressPath!!).length() in 1..500 * 1024)

        submit(activity, "截图里的日期显示不对")
        waitFor("the submit") { created() == 1 }
        // A successful submit also empties the selected pictures.
        waitFor("the form cleared") { form(activity).selectedImages.isEmpty() }
        // the stand-in lists the comment with the uploaded picture
        waitFor("the reloaded list") { contents(activity).first() == "截图里的日期显示不对" }
        val url = (adapter(activity).comments!!.first() as Comment).images!!.single().imageUrl!!
        // The listed picture's URL ends with the id returned by the upload, tying the submitted
        // comment to that upload.
        assertTrue(url, url.endsWith("/$id"))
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
        // Removing slot 1 drops id1 and keeps the others in order.
        assertEquals(listOf("id0", "id2", "id3"), edit.selectedImages.map { it.getImageUploadId() })
        // the fourth slot is the empty "add picture" slot again
        assertEquals(View.VISIBLE, slot(activity, 3).visibility)
        // The freed slot is shown again but has no close button.
        assertEquals(View.INVISIBLE, slot(activity, 3).findViewById<View>(R.id.feedback_upload_image_close).visibility)
    }

    @Test
    fun compressorFitsALargeImageInto800By800And500KB() {
        val activity = open()
        // A 2400x1800 picture, well over the limits.
        val upload = ImageUpload().apply { imagePictureUri = Uri.fromFile(jpeg(2400, 1800)) }
        // PictureCompressor runs as the Observable's source, and blockingFirst runs it and waits
        // for the compressed file.
        val file = Observable.create(PictureCompressor(form(activity), upload)).blockingFirst()
        // inJustDecodeBounds reads only the dimensions without decoding pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        file.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
        // 2400x1800 scaled by one third gives 800x600. The long side fits 800 and the 4:3 ratio is
        // kept.
        assertEquals(800, bounds.outWidth)
        assertEquals(600, bounds.outHeight)
        assertTrue("${file.length()} bytes", file.length() <= 500 * 1024)
    }

    @Test
    fun mineListsThisDevicesCommentsAndGoesBack() {
        val activity = open()
        submit(activity, "我自己的一条反馈内容")
        waitFor("the submit") { created() == 1 }
        // The mine button starts FeedbackMineActivity. The started intent is reused to build that
        // activity as the system would.
        activity.findViewById<View>(R.id.feedback_main_mine).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FeedbackMineActivity::class.java.name, intent.component!!.className)

        val mine = Robolectric.buildActivity(FeedbackMineActivity::class.java, intent).setup().get()
        val adapter = mine.findViewById<RecyclerView>(R.id.feedback_mine_list).adapter as FeedbackListAdapter
        waitFor("my comments") { adapter.comments != null }
        // Only the comment posted in this test is listed, none of the seeded ones.
        assertEquals(listOf("我自己的一条反馈内容"), adapter.comments!!.map { it!!.content })
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.feedback_mine_list).visibility)
        mine.findViewById<View>(R.id.feedback_mine_title_back).performClick()
        // The back button finishes the activity.
        assertTrue(mine.isFinishing)
    }
}
