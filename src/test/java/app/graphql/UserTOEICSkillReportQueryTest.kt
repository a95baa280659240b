/*
 * Starts one backend server on a free port for the whole class and points an Apollo client at its
 * graphql path. It then checks that a user with no answers gets the skill-check form of the skill
 * reports, not the usual one. Every subcategory rank must also be a value the client's enum knows.
 */
package app.graphql

import app.study.input.EnglishSkillRank
import com.apollographql.apollo3.ApolloClient
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import stubs.backend.BackendServer

/** The skill report against the backend stand-in: a user who answered nothing gets the skill-check report. */
class UserTOEICSkillReportQueryTest {
    companion object {
        private lateinit var server: BackendServer
        private lateinit var client: ApolloClient

        @BeforeClass @JvmStatic
        fun start() {
            server = BackendServer.start(0)
            client = ApolloClient.Builder().serverUrl(server.baseUrl() + "graphql").build()
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun newUserGetsTheSkillCheckReportWithKnownRanks() = runBlocking {
        val reports = client.query(UserTOEICSkillReportQuery()).execute().dataAssertNoErrors.skillReports!!
        val skillCheck = reports.onSkillCheckTOEICSkillReports
        assertNotNull(skillCheck)
        assertNull(reports.onUsualTOEICSkillReports)
        // UNKNOWN__ is the value Apollo's generated enum gives a rank it does not recognise, so
        // none may appear.
        assertTrue(skillCheck!!.userEnglishSkillSubcategories.none { it.rank == EnglishSkillRank.UNKNOWN__ })
    }
}
