/*
 * Drives PrirovexV1ServiceCreator's coroutine service and plain service against a BackendServer on
 * a free port, in a fixed order. A wrong-password sign-in gets 401 and still no schools. A right
 * sign-in makes one school appear. The monthly ranking is then read through getService, and the
 * test expects it to show the classmates of the school joined through getServiceForCoroutine.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.SignInForSchoolRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** The v1 REST service as the app builds it, against the backend stand-in: school sign-in and what it opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrirovexV1ServiceCreatorTest {
    /**
     * backend.url is set in the initializer, so it is in place before either service is created.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context: Application = ApplicationProvider.getApplicationContext()

    @After fun stop() = server.stop()

    @Test
    fun schoolSignInJoinsTheSchoolAndItsClassmateRanking() = runBlocking {
        val service = PrirovexV1ServiceCreator.getServiceForCoroutine(context)
        // A rejected sign-in comes back as a Response with code 401, not as a thrown exception.
        assertEquals(401, service.signInForSchool(SignInForSchoolRequest("SAKURA", "student1", "wrong")).code())
        // Before any successful sign-in, the school list is empty.
        assertEquals(emptyList<Any>(), service.getMySchoolInfo().schools)
        assertEquals(true, service.signInForSchool(SignInForSchoolRequest("SAKURA", "student1", "pass1")).isSuccessful)
        val school = service.getMySchoolInfo().schools.single()
        assertEquals("Sakura High School" to listOf("1A"), school.name to school.rooms.map { it.code })
        // The !! fails the test if the ranking reply has no data.
        val classmates = PrirovexV1ServiceCreator.getService(context).getUserRanking("monthly", 0, 0, 0, 1).data!!
        assertEquals(listOf("Riku", "Tester"), classmates.map { it.user!!.name })
    }
}
