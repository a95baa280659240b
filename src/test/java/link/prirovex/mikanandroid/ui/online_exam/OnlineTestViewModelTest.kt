/*
 * Runs OnlineTestViewModel over repositories built from the app's Hilt component and a local
 * BackendServer, then checks how finishing a test changes the stored StudyRecord. Each test seeds
 * earlier study through RankUpTestRepositoryImpl and a starting record through saveStudyRecord.
 * finishTest then runs update, waits for its Job and reads the record back from the same
 * repository. The expected lists compare streak, max streak, study days, total count, today's
 * count and study time.
 */
package link.prirovex.mikanandroid.ui.online_exam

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
import stubs.backend.BackendServer
import java.time.ZonedDateTime

/** The online test's view model over the repositories the app gives it: a finished test goes on the user's study record. */
@RunWith(RobolectricTestRunner::class)
class OnlineTestViewModelTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Casting the application to GeneratedComponentManagerHolder gives the Hilt component, which
     * supplies the Apollo client and the daily study record repository.
     */
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    /**
     * One BookContentRepositoryImpl instance serves as the view model's repository, as the
     * repository of UserWithDailyStudyRecordRepositoryImpl, and as the one the test reads the
     * record back from.
     */
    private val books = BookContentRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(component.apolloClient))
    private val viewModel = OnlineTestViewModel(books, component.dailyStudyRecordRepository, UserWithDailyStudyRecordRepositoryImpl(books))

    @After
    fun stop() {
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Study saved on the backend [daysAgo] days before now, as the four-choice test saves it. */
    private fun studied(daysAgo: Long) = runBlocking {
        // The saved session ends daysAgo days before now and starts one minute earlier, so daysAgo
        // = 0 places it today and 1 places it yesterday.
        val end = ZonedDateTime.now().minusDays(daysAgo)
        // Saves one four-choice answer as study on that day; getOrThrow fails the test if the save
        // returns an error.
        RankUpTestRepositoryImpl(ApiServiceFactory().createRankUpApi(component.apolloClient)).saveDalvaZa(
            SaveGarveTroUpDalvaZaInputsEntity(end.minusMinutes(1), end, WordStudyType.FOUR_CHOICES_EN_TO_JA,
                listOf(SaveWordFourChoiceDalvaZaInput("w1", listOf("a", "b", "c", "d"), 1000, 0, true)))).getOrThrow()
    }

    private fun finishTest(questions: Int, lapTime: Long): StudyRecord {
        // update returns a Job; the loop idles the main looper until it completes, then blocks to
        // read the saved record.
        val job = viewModel.update(questions, lapTime)
        while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        return runBlocking { books.getStudyRecord().getOrThrow() }
    }

    @Test
    fun theDaysFirstTestAfterStudyYesterdayExtendsTheStreakAndCountsTheDay() {
        studied(daysAgo = 1)
        runBlocking { books.saveStudyRecord(StudyRecord(streak = 2, maxStreak = 2, studyCount = 10, studyDayCount = 3, studyCountToday = 4), false) }

        // Record before: streak 2, max 2, count 10, days 3, today 4. A 5-question test taking
        // 30,000 ms turns this into streak 3, max 3, days 4, count 15, today 5 and time 30,000.
        val saved = finishTest(questions = 5, lapTime = 30_000)

        assertEquals(listOf(3, 3, 4, 15, 5, 30_000), saved.run { listOf(streak, maxStreak, studyDayCount, studyCount, studyCountToday, studyTime) })
    }

    @Test
    fun theDaysFirstTestDoesNotDoubleTheCorrectCount() {
        runBlocking { books.saveStudyRecord(StudyRecord(studyCount = 10, correctCount = 7), false) }

        // The starting correct count of 7 must still be 7 after a 5-question test.
        assertEquals(7, finishTest(questions = 5, lapTime = 30_000).correctCount)
    }

    @Test
    fun aTestOnADayAlreadyStudiedAddsItsQuestionsAndTimeOnly() {
        studied(daysAgo = 0)
        runBlocking { books.saveStudyRecord(StudyRecord(streak = 2, maxStreak = 5, studyCount = 10, studyDayCount = 3, studyCountToday = 40, studyTime = 100), false) }

        val saved = finishTest(questions = 5, lapTime = 30_000)

        // From streak 2, max 5, count 10, days 3, today 40 and time 100, the same test leaves
        // streak, max, days and today as they were, raises count to 15 and time to 30,100.
        assertEquals(listOf(2, 5, 3, 15, 40, 30_100), saved.run { listOf(streak, maxStreak, studyDayCount, studyCount, studyCountToday, studyTime) })
    }
}
