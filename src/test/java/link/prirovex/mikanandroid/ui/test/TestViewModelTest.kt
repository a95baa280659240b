/*
 * Runs the app's TestViewModel against a local backend server, wiring it by hand from the Hilt
 * component's Apollo client and repositories, with one BookContentRepositoryImpl filling several
 * of its repository slots. Each test seeds the backend or the local store through those same
 * repositories. It then drives the view model and reads the result back through them. After each
 * test, the main looper is drained and the server and WorkManager's static state are torn down, so
 * the next test starts fresh.
 */
package link.prirovex.mikanandroid.ui.test

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.garvetro.RankUpTestRepositoryImpl
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity.SaveWordFourChoiceDalvaZaInput
import app.graphql.ApiServiceFactory
import app.study.input.WordStudyType
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.BookContentRepositoryImpl
import repository.StudyRecord
import repository.UserWithDailyStudyRecordRepositoryImpl
import repository.WordRepositoryImpl
import stubs.backend.BackendServer
import java.time.ZonedDateTime

/** The four-choice test's view model as the app builds it: a chapter's words become its questions; a session's study goes on the streak. */
@RunWith(RobolectricTestRunner::class)
class TestViewModelTest {
    /**
     * Port 0 lets the server pick a free port. Its address goes into the backend.url property in
     * the first initialiser, before the fields below touch the app component.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val books = BookContentRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(component.apolloClient))
    /**
     * The same `books` instance is passed for three of the constructor's slots and is wrapped by
     * UserWithDailyStudyRecordRepositoryImpl. This lets the tests read back through `books`
     * whatever the view model writes.
     */
    private val viewModel = TestViewModel(books, books, WordRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(component.apolloClient)),
        component.dailyStudyRecordRepository, books, UserWithDailyStudyRecordRepositoryImpl(books), logging.LogRepository(), app)

    @After
    fun stop() {
        // Runs the work still queued on the main looper before the server it may call is stopped.
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // Clears WorkManagerImpl's static default instance by reflection, so the next test's
        // application builds a new one.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun aChaptersWordsBecomeTheQuestionsAndReverseTurnsTheirOrder() {
        val job = viewModel.load("01HBK0000000000000000000B1", listOf("c1"), true)
        // Polls the load job, idling the main looper each pass so work posted there can finish.
        // There is no timeout: a job that never completes hangs the test.
        while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        val words = viewModel.state.value!!.learnWords.map { it.spelling }
        assertEquals(4, words.size)
        // With the reverse flag true, the chapter's words come in turned order, so the last two
        // are "submit" then "deadline".
        assertEquals(listOf("submit", "deadline"), words.takeLast(2))
    }

    @Test
    fun anotherChapterOfABookWhoseListWasSavedBringsItsOwnWords() = runBlocking<Unit> {
        // Saves the c1 content first with the flag false, so that the book already has a saved
        // list when c2 is loaded.
        books.updateBookContent(books.getBookContent("01HBK0000000000000000000B1", listOf("c1")), false)
        val job = viewModel.load("01HBK0000000000000000000B1", listOf("c2"), true)
        while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(setOf("itinerary", "depart", "luggage"), viewModel.state.value!!.learnWords.map { it.spelling }.toSet())
    }

    @Test
    fun theDaysFirstSessionAfterStudyYesterdayExtendsTheStreak() = runBlocking<Unit> {
        // yesterday's study on the backend, as the four-choice test saves it
        val end = ZonedDateTime.now().minusDays(1)
        // Saves a one-minute four-choice session that ended a day ago. This gives the backend a
        // study day immediately before today.
        RankUpTestRepositoryImpl(ApiServiceFactory().createRankUpApi(component.apolloClient)).saveDalvaZa(
            SaveGarveTroUpDalvaZaInputsEntity(end.minusMinutes(1), end, WordStudyType.FOUR_CHOICES_EN_TO_JA,
                listOf(SaveWordFourChoiceDalvaZaInput("w1", listOf("a", "b", "c", "d"), 1000, 0, true)))).getOrThrow()
        books.saveStudyRecord(StudyRecord(streak = 4, maxStreak = 4, studyCount = 10, studyDayCount = 6), false)

        // Worked through the assertion below: streak 4 becomes 5 and maxStreak follows it to 5,
        // studyCount 10 + 3 = 13, studyCountToday 3, studyDayCount 6 + 1 = 7, and studyTime 60.
        viewModel.updateStudyStreakAndStudyRecord(learnTime = 60, learnCount = 3).getOrThrow()

        val saved = books.getStudyRecord().getOrThrow()
        assertEquals(listOf(5, 5, 13, 3, 7, 60), saved.run { listOf(streak, maxStreak, studyCount, studyCountToday, studyDayCount, studyTime) })
    }

    @Test
    fun theDaysFirstSessionStoresTheBooksRememberedCountNotTheOldOnePlusIt() = runBlocking<Unit> {
        books.saveStudyRecord(StudyRecord(rememberedWordCount = 20), false)

        viewModel.updateStudyStreakAndStudyRecord(learnTime = 60, learnCount = 3).getOrThrow()

        // The stored value must equal the book's remembered count as it is now, not 20 added to
        // it.
        assertEquals(books.getRememberedWordCount(), books.getStudyRecord().getOrThrow().rememberedWordCount)
    }
}
