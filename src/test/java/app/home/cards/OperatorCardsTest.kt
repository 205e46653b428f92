/*
 * Tests the home screen's tools and reckon operator cards. After the background sync, the StandIn
 * server's operations fill the cards by category, their icons load through Glide, and tapping a
 * grid item opens the web page activity. A second test skips the server: it puts stored operations
 * straight into PaperDb, flips both card switches, and posts a ProfileSavedEvent on the RxEventBus
 * so the cards refresh.
 */
package app.home.cards

import testing.freshPrefs
import testing.StandIn
import testing.launchHome
import testing.home
import testing.nextStarted
import testing.idle
import testing.waitFor
import testing.find
import testing.findAll
import android.view.View
import android.widget.TextView
import app.eventbus.RxEventBus
import app.home.main.adapter.OperatorToolsAdapter
import app.operation.OperationConfig
import app.settings.PaperDb
import app.settings.Prefs
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.google.gson.Gson
import com.zalnevan.calendar.common.widget.MeasuredGridView
import com.zalnevan.calendar.module.web.WebViewActivity
import event.ProfileSavedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OperatorCardsTest {

    @Before
    fun dropOldPrefs() = freshPrefs()

    /**
     * Lists item names in position order; getItem must be non-null for every index below count or
     * the !! throws.
     */
    private fun names(adapter: OperatorToolsAdapter) = (0 until adapter.count).map { adapter.getItem(it)!!.name }

    private fun tap(grid: MeasuredGridView) {
        // Clicks the first item with a freshly built view, so the grid needs at least one item,
        // and that click must start WebViewActivity.
        grid.performItemClick(grid.adapter.getView(0, null, grid), 0, 0)
        assertEquals(WebViewActivity::class.java.name, nextStarted())
    }

    @Test
    fun syncedOperationsFillBothCardsByCategoryAndOpenOnTap() {
        val server = StandIn()
        try {
            val activity = launchHome()
            idle(200) // the background sync starts 100 ms after the home screen is ready
            val tools = home(activity).operatorToolsView
            val reckon = home(activity).operatorReckonView
            // Polls because the sync answer arrives off the main thread; the card counts as ready
            // only once it is visible and its adapter has items.
            waitFor("the synced tools") { tools.visibility == View.VISIBLE && tools.toolsAdapter.count > 0 }
            // two fixed hot slots (a third hot tool is not shown), the common tools in the grid
            val hot = StandIn.operationNames("tools", "tools_hot")
            // The data holds three hot tools, but only the first two may appear among the visible
            // texts, in that order.
            assertEquals(3, hot.size)
            val shown = findAll(tools, TextView::class.java).filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
            assertEquals(hot.take(2), shown.filter { it in hot })
            assertEquals(StandIn.operationNames("tools", "tools_common"), names(tools.toolsAdapter))
            assertEquals(View.VISIBLE, reckon.visibility)
            assertEquals(StandIn.operationNames("tools", "tools_cesuan"), names(reckon.mToolsAdapter))

            // the icons come from the stand-in through Glide, on the app's OkHttp client
            assertTrue(Glide.get(activity).registry.getModelLoaders(GlideUrl(server.server.baseUrl())).first() is OkHttpUrlLoader)
            waitFor("the icons") { server.server.answered.any { it.startsWith("/static/icon/") } }

            tap(tools.find())
            tap(reckon.find())
        } finally {
            server.stop()
        }
    }

    @Test
    fun cardSwitchesHideTheCardsOnRefresh() {
        val binding = home(launchHome())
        // Stores the tools section of operations.json under the key the sync writes, so the
        // refresh has cards to show without a server.
        PaperDb.put("sp_operator_tools_data_key", Gson().fromJson(StandIn.data("operations.json"), OperationConfig::class.java).operatorTools)
        fun refresh(on: Boolean): List<Int> {
            Prefs.putBoolean("enable_card_tools_key", on)
            Prefs.putBoolean("enable_card_reckon_key", on)
            RxEventBus.post(ProfileSavedEvent())
            // Runs the main looper so the event's handler sets both visibilities before they are
            // read.
            idle()
            return listOf(binding.operatorToolsView.visibility, binding.operatorReckonView.visibility)
        }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), refresh(true))
        assertEquals(listOf(View.GONE, View.GONE), refresh(false))
        refresh(true)
    }
}
