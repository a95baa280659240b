package repository

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.impl.WorkManagerImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.io.IOException
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.data.datasource.remote.api.error.AppError
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.HttpException
import stubs.backend.BackendServer

/** The REST-backed repositories as the app makes them (AppComponent's Retrofit clients), against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class RestRepositoriesTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    /**
     * The application is cast to reach its generated Hilt component, so the repositories come with
     * the same wiring the app uses.
     */
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent

    @After
    fun stop() {
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun studyTimeAddsUpOnTheBackendForTheStoredUserKey() = runBlocking {
        AppPreferences.getInstance().setUserKeyBrabeBex(app, "key-1")
        val repository = component.brabeBexRepository
        // Both posts go under key-1, stored just above.
        assertTrue(repository.postTimeAdd(app, 30).getOrThrow().success)
        assertTrue(repository.postTimeAdd(app, 15).getOrThrow().success)
        assertEquals("synchronized; total 45", repository.patchSynchronize(app).getOrThrow().message)
    }

    @Test
    fun aChapterWithoutUnitsFailsWithToeicErrorAndKeepsTheUnitsLoadedBefore() = runBlocking {
        val store = component.toeicRepository
        // The first fetch loads units qu1 and qu3 for chapter c1; the failing fetch that follows
        // must leave them in place.
        store.fetchQuestionUnitsByKey("01HBK0000000000000000000B1", "c1", "all", 3).getOrThrow()
        // assertSame holds because ToeicError is a single instance, compared by identity.
        assertSame(AppError.ToeicError, store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "c3", "all", 3).exceptionOrNull())
        assertEquals(listOf("qu1", "qu3"), store.questionUnits.map { it.id })
    }

    @Test
    fun serverErrorAndNoNetworkComeBackAsFailedResults() = runBlocking {
        val notFound = component.toeicRepository.fetchQuestionUnitsByKey("01HBK0000000000000000000B1", "no-such-chapter", "all", 3).exceptionOrNull()
        assertEquals(404, (notFound as HttpException).code())
        // nothing listens on port 1: the study-time client is made now, on that address
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        // The refused connection on port 1 surfaces as an IOException in the failed result.
        assertTrue(component.brabeBexRepository.postTimeAdd(app, 30).exceptionOrNull() is IOException)
    }
}
