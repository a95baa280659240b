/*
 * Checks the v1 service from getService against one BackendServer that the whole class shares. A
 * posted user comes back with a positive id and no error. An unknown school id surfaces as
 * retrofit2's HttpException with code 404. The server and backend.url are set up once in
 * @BeforeClass and torn down in @AfterClass.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import stubs.backend.BackendServer

// A plain Application: only the service and its HTTP client are under test.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrirovexV1ServiceTest {
    private val service = PrirovexV1ServiceCreator.getService(ApplicationProvider.getApplicationContext())

    @Test
    fun postUserReturnsTheServersUser() = runBlocking {
        // The request is built with chained with… calls before it is posted.
        val response = service.postUser(UserRequest().withUuid("u-1").withNickname("Mika"))
        assertEquals(null, response.error)
        assertTrue(response.user!!.id > 0)
    }

    @Test
    fun unknownResourceThrowsHttpException() {
        // runCatching around runBlocking captures the exception thrown by the suspending call. The
        // cast fails if nothing is thrown or if the exception is of another type.
        val error = runCatching { runBlocking { service.getSchoolDetails(424242) } }.exceptionOrNull()
        assertEquals(404, (error as HttpException).code())
    }

    companion object {
        /**
         * lateinit because it is assigned only in start and read in stop.
         */
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun start() {
            server = BackendServer.start(0)
            System.setProperty("backend.url", server.baseUrl())
        }

        @AfterClass @JvmStatic fun stop() {
            server.stop()
            System.clearProperty("backend.url")
        }
    }
}
