/*
 * Runs the L5 quiz, result and explanation view models end to end under Robolectric against a stub
 * backend, and checks once that the bottom sheet's pager moves to a page chosen from outside. Each
 * quiz test first loads units into the shared toeicRepository and only then builds a view model
 * over that repository. The records the quiz posts feed the result and explanation view models.
 * Every view model goes into one ViewModelStore so that teardown clears them all.
 */
package ui.ixsanex.l5

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ixsanex.log.AnswerResult
import app.playback.SoundEffectPlaybackUseCaseImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(AndroidJUnit4::class)
class L5CourseTest {
    /**
     * An empty rule hosts no activity of its own: the pager test builds its own activity, and the
     * rule only finds and checks nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Initializers run in declaration order, so the server is up and its base URL is in the
     * backend.url property before app and component are read.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    /**
     * The cast throws unless the application is a Hilt component holder; the component hands out
     * the repositories and players that the tests wire up by hand.
     */
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val viewModels = androidx.lifecycle.ViewModelStore()
    private val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B2", "key_chapter_id" to "01HEK000000000000000000011"))

    /**
     * Clearing the store first cancels each view model's viewModelScope, and the idle then runs
     * whatever the main looper still holds, all before the server stops; the WorkManager delegate
     * is reset so it does not carry into the next test.
     */
    @After
    fun stop() {
        viewModels.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Each of up to 100 rounds advances the paused main looper by 100 ms of fake time, checks
     * done, then sleeps 20 ms so other threads can progress. On timeout it returns quietly after
     * 10,000 ms of looper time, and the assertion that follows reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun storyUnitIsAnsweredRecordedAndScored() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000011", "all", 2) }.isSuccess)
        val quiz = PlaybackQuizViewModel(handle, app, store, component.audioPlayer).also { viewModels.put("quiz", it) }
        idleUntil { quiz.uiState.currentQuestionUnit != null }
        val question = quiz.uiState.currentQuestionUnit!!.questions[0]
        // The last choice is the skip choice, and with no pick yet the unit cannot be answered.
        assertTrue(question.choices.last().isSkip)
        assertFalse(quiz.uiState.currentQuestionUnit!!.enableAnswer)

        // a wrong choice, then the right one: the last pick counts and the unit can be answered
        quiz.selectChoice(question, question.choices.first { !it.isCorrect && !it.isSkip })
        quiz.selectChoice(question, question.choices.first { it.isCorrect })
        assertTrue(quiz.uiState.currentQuestionUnit!!.enableAnswer)
        var records: List<dalvaza.DalvaZa>? = null
        // Records come back through the callback later, hence the wait; single() also checks that
        // there is one record for the one question.
        quiz.postStudiedRecords { records = it }
        idleUntil { records != null }
        assertEquals("correct", records!!.single().answerResult)

        val result = TestResultViewModel(handle, app, store, SoundEffectPlaybackUseCaseImpl(repository.Question(app)))
            .also { viewModels.put("result", it) }
        // One correct record out of one gives 1 correct of 1 in total.
        result.submitStudiedRecords(records!!, quiz.uiState.currentQuestionUnit!!.id, quiz.sessionId)
        assertEquals(1, result.uiState.questionCorrectCount)
        assertEquals(1, result.uiState.questionTotalCount)

        // the explanation sheet shows the unit's question as answered right, its right choice marked
        val sheet = ExplanationViewModel(handle, store, repository.LoginRepositoryImpl(link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator.getService(app),
            component.firebaseAuth, component.prirovexAPIService, app, component.generatedBookRepository,
            component.oneHourTotalReviewWordsRepository, component.featureFlagsRepository), component.audioPlayer).also { viewModels.put("sheet", it) }
        // 0 is the page index; the sheet builds one question from the one record.
        sheet.loadExplanations(0, records!!)
        val explained = sheet.explanationState.questions.single()
        assertTrue(explained.isCorrect)
        assertEquals(1, explained.choices.count { it.answerStatus == AnswerResult.Correct })
    }

    @Test
    fun theRetryKeepsOnlyTheQuestionsAnsweredWrong() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000011", "all", 2) }.isSuccess)
        // a unit of two questions: the first is answered right, the second wrong
        val unit = store.currentQuestionUnit!!
        // The added question copies question 0, choices and right answer included, under new ids.
        // Setting it on the repository before the view model exists makes the quiz start with two
        // questions.
        store.currentQuestionUnit = unit.copy(questions = unit.questions + unit.questions[0].copy(id = "eql5-1x", questionId = "eql5-1x", displayId = "L5-1-2"))
        val quiz = PlaybackQuizViewModel(handle, app, store, component.audioPlayer).also { viewModels.put("quiz", it) }
        idleUntil { quiz.uiState.currentQuestionUnit != null }
        val (right, wrong) = quiz.uiState.currentQuestionUnit!!.questions
        quiz.selectChoice(right, right.choices.first { it.isCorrect })
        quiz.selectChoice(wrong, wrong.choices.first { !it.isCorrect && !it.isSkip })
        quiz.postStudiedRecords {}
        quiz.loadWrongQuestionUnits {}
        // Only the copy, which was answered wrong, is kept for the retry.
        assertEquals(listOf("eql5-1x"), quiz.uiState.currentQuestionUnit!!.questions.map { it.questionId })
    }

    @Test
    fun theSheetScrollsAllTheWayToAPageSelectedFromOutside() {
        val questions = (0..1).map { L5QuestionUiState(displayId = "Q$it", choices = listOf(L5QuestionUiState.Choice(choice = "A", sentence = "s$it"))) }
        // This is Compose state, so changing the page index below recomposes the sheet.
        val unit = mutableStateOf(L5QuestionUnitUiState(questions = questions))
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { L5BottomSheet(unit.value, { _, _ -> }, {}, {}) }
        val left = compose.onNodeWithText("s0").getUnclippedBoundsInRoot().left
        unit.value = unit.value.copy(selectedPageIndex = 1)
        // Page 1 can sit where page 0 sat only if the pager scrolled all the way to it.
        compose.onNodeWithText("s1").assertLeftPositionInRootIsEqualTo(left)
    }
}
