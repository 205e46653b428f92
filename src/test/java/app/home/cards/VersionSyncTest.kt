package app.home.cards

import app.home.cards.CardsServer.Companion.waitFor
import app.home.task.VersionSyncTask
import app.operation.OperationConfig
import app.settings.PaperDb
import app.settings.Prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VersionSyncTest {

    @Test
    fun syncSendsStoredVersionsAndStoresTheOperations() {
        val server = CardsServer()
        try {
            Prefs.putString("sp_tab_version_prefix_holiday", "2.0")
            VersionSyncTask.INSTANCE.run()
            waitFor("both requests and the stored operations") {
                server.form("/api/calender/baseinfo") != null && Prefs.getString("sp_operator_adver_data_key", null) == "a1"
            }
            assertEquals(mapOf("ver_tools" to "", "ver_adver" to ""), server.form("/api/operations/all"))
            val tables = server.form("/api/calender/baseinfo")!!
            assertEquals(listOf("2.0", "1.0", "", "1.0"), listOf("ver_holiday", "ver_solar_term", "ver_fes_common", "ver_lunar_info").map { tables[it] })
            assertEquals("t1", Prefs.getString("sp_operator_tools_data_key", null))
            assertEquals(7, PaperDb.get<OperationConfig.OperationTools>("sp_operator_tools_data_key")!!.operations!!.size)

            // the next sync asks only for what is newer than the stored versions
            VersionSyncTask.INSTANCE.run()
            waitFor("the second sync") { server.requests.count { it.first == "/api/operations/all" } == 2 }
            assertEquals(mapOf("ver_tools" to "t1", "ver_adver" to "a1"), server.form("/api/operations/all"))
        } finally {
            server.stop()
        }
    }
}
