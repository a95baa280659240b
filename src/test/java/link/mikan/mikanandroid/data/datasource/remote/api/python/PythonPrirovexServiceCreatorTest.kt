/*
 * Checks that the service built by PythonPrirovexServiceCreator talks to the server named by the
 * backend.url system property: it asks for a code's schools and compares the returned names.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.python

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PythonPrirovexServiceCreatorTest {
    /**
     * Port 0 lets the system pick a free port, and the property is set before the test body builds
     * the service.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("backend.url")
    }

    @Test
    fun theBackendAddressSettingComesBeforeTheEnvironmentsHost() = runBlocking {
        val service = PythonPrirovexServiceCreator.getService(ApplicationProvider.getApplicationContext())
        assertEquals(listOf("Minato Junior High School"), service.getSchools(13103).schools?.map { it.name })
    }
}
