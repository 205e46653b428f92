/*
 * Tests VersionSyncTask.INSTANCE.run against the StandIn server. The first run posts empty
 * operation versions plus the stored table versions. It then stores the returned operation
 * versions in Prefs and the tools config in PaperDb, both under the same key. A second run must
 * send the stored versions back.
 */
package app.home.cards

import testing.freshPrefs
import testing.StandIn
import testing.waitFor
import app.home.task.VersionSyncTask
import app.operation.OperationConfig
import app.settings.PaperDb
import app.settings.Prefs
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VersionSyncTest {

    @Before
    fun dropOldPrefs() = freshPrefs()

    @Test
    fun syncSendsStoredVersionsAndStoresTheOperations() {
        val server = StandIn()
        try {
            // Only the holiday table gets a stored version; the other tables keep whatever the
            // task sends without one.
            Prefs.putString("sp_tab_version_prefix_holiday", "2.0")
            val operations = StandIn.data("operations.json")
            val toolsVersion = operations.getAsJsonObject("tools")["version"].asString
            val adsVersion = operations.getAsJsonObject("ads")["version"].asString
            VersionSyncTask.INSTANCE.run()
            // Both requests complete asynchronously; the ads version being stored marks the end of
            // the operations request.
            waitFor("both requests and the stored operations") {
                server.server.lastForms["/api/calender/baseinfo"] != null && Prefs.getString("sp_operator_adver_data_key", null) == adsVersion
            }
            // With nothing stored yet, both operation versions go out as empty strings.
            assertEquals(mapOf("ver_tools" to "", "ver_adver" to ""), server.server.lastForms["/api/operations/all"])
            val tables = server.server.lastForms["/api/calender/baseinfo"]!!
            // Expected form values: the preset 2.0 for holidays, 1.0 for solar terms and lunar
            // info, and an empty string for common festivals.
            assertEquals(listOf("2.0", "1.0", "", "1.0"), listOf("ver_holiday", "ver_solar_term", "ver_fes_common", "ver_lunar_info").map { tables[it] })
            assertEquals(toolsVersion, Prefs.getString("sp_operator_tools_data_key", null))
            // The same key holds the version string in Prefs and the parsed OperationTools in
            // PaperDb, whose operation count must match operations.json.
            assertEquals(operations.getAsJsonObject("tools").getAsJsonArray("operations").size(), PaperDb.get<OperationConfig.OperationTools>("sp_operator_tools_data_key")!!.operations!!.size)

            // the next sync asks only for what is newer than the stored versions
            VersionSyncTask.INSTANCE.run()
            // The non-empty ver_tools tells the second request apart from the first, whose
            // ver_tools was empty.
            waitFor("the second sync") { server.requests("/api/operations/all") == 2 && server.server.lastForms["/api/operations/all"]!!["ver_tools"] != "" }
            assertEquals(mapOf("ver_tools" to toolsVersion, "ver_adver" to adsVersion), server.server.lastForms["/api/operations/all"])
        } finally {
            server.stop()
        }
    }
}
