/*
 * Builds LearnViewModel by hand from repositories wired to the Hilt component's Apollo client,
 * pointed at a local backend. One BookContentRepositoryImpl fills several of its constructor slots
 * and also backs the user record repository. Study records written through the view model are
 * therefore read back from that same object. The tests cover loading a chapter's cards and the
 * streak and count updates at a session's end.
 */
package link.prirovex.mikanandroid.ui.learn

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
import java.time.ZonedDateTime
import link.prirovex.mikanandroid.domain.entity.StudiedBook
import link.prirovex.mikanandroid.domain.model.BookContent
import link.prirovex.mikanandroid.domain.model.BookCover
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book

/** The card learning's view model as the app makes it: a chapter's words become the cards; a session's study goes on the streak. */
@RunWith(RobolectricTestRunner::class)
class LearnViewModelTest {
    private val server = stubs.backend.BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    /**
     * This repository is shared with the view model below, so the tests seed and read the study
     * record through it.
     */
    private val books = BookContentRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(component.apolloClient))
    /**
     * The same books instance is passed in the first, fourth and fifth parameters.
     */
    private val viewModel = LearnViewModel(books, WordRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(component.apolloClient)),
        component.dailyStudyRecordRepository, books, books, UserWithDailyStudyRecordRepositoryImpl(books), logging.LogRepository(), app)

    @After
    fun stop() {
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun aChaptersWordsBecomeTheCardsInTheirOrder() {
        val job = viewModel.load("01HBK0000000000000000000B1", listOf("c1"), false)
        // load() returns a Job; the main looper is drained until it completes.
        while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        val words = viewModel.learnModel.value!!.learnWords.map { it.spelling }
        assertEquals(4, words.size)
        assertEquals(listOf("deadline", "submit"), words.take(2))
    }

    @Test
    fun theDaysFirstSessionAfterStudyYesterdayExtendsTheStreak() = runBlocking<Unit> {
        // end is one day ago, so the saved one-minute four-choice answer counts as yesterday's
        // study.
        val end = ZonedDateTime.now().minusDays(1)
        RankUpTestRepositoryImpl(ApiServiceFactory().createRankUpApi(component.apolloClient)).saveDalvaZa(
            SaveGarveTroUpDalvaZaInputsEntity(end.minusMinutes(1), end, WordStudyType.FOUR_CHOICES_EN_TO_JA,
                listOf(SaveWordFourChoiceDalvaZaInput("w1", listOf("a", "b", "c", "d"), 1000, 0, true)))).getOrThrow()
        books.saveStudyRecord(StudyRecord(streak = 4, maxStreak = 4, studyCount = 10, studyDayCount = 6), false)

        // Starting from streak 4, maxStreak 4, studyCount 10 and studyDayCount 6, a session of 60
        // s with 3 cards gives streak 5, maxStreak 5, studyCount 13, studyCountToday 3,
        // studyDayCount 7 and studyTime 60.
        viewModel.updateStudyStreakAndStudyRecord(studyTime = 60, studyCount = 3)

        val saved = books.getStudyRecord().getOrThrow()
        assertEquals(listOf(5, 5, 13, 3, 7, 60), saved.run { listOf(streak, maxStreak, studyCount, studyCountToday, studyDayCount, studyTime) })
    }

    @Test
    fun theDaysFirstSessionKeepsTheRememberedTotalAsCounted() = runBlocking<Unit> {
        // the books' remembered count is already the whole total, which the record held before
        val studied = StudiedBook(id = "01HBKREMEMBERED", rememberedWordCount = 12)
        books.updateBookContent(BookContent(BookCover(Book(id = "01HBKREMEMBERED"), studied), emptyList()), false)
        // The total read back includes the 12 remembered words of the book just stored. The record
        // is seeded with that total, so the update must not add it a second time.
        val total = books.getRememberedWordCount()
        books.saveStudyRecord(StudyRecord(rememberedWordCount = total), false)

        viewModel.updateStudyStreakAndStudyRecord(studyTime = 60, studyCount = 3)

        assertEquals(total, books.getStudyRecord().getOrThrow().rememberedWordCount)
        studied.rememberedWordCount = 0
    }
}
