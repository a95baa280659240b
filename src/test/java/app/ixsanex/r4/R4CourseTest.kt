/*
 * Drives the R4 word-order view model against a local backend server. The repository fetches the
 * chapter's two units, and the view model shows them one at a time. Words are added to the answer
 * by tapping choices, and checkAnswer posts a record before calling onNext. The result view model
 * then scores the records, and the explanation sheet view model reads them for each unit's
 * Japanese sentence. loadWrongQuestionUnits narrows both the view model and the repository to the
 * units answered wrong. Another test stops the server before answering to show the answer kept
 * while the course stays put.
 */
package app.ixsanex.r4

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ixsanex.log.ExplanationDisplayMode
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(AndroidJUnit4::class)
class R4CourseTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val viewModels = androidx.lifecycle.ViewModelStore()
    /**
     * Every view model in these tests gets the book and chapter through this one saved-state
     * handle.
     */
    private val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B2", "key_chapter_id" to "01HEK000000000000000000004"))

    @After
    fun stop() {
        viewModels.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** Puts the current question's words into the answer in the given order, then answers. */
    private fun answer(quiz: R4ViewModel, vararg words: String) {
        // Only the current unit's first question is used, and each word is looked up among its
        // choices by text.
        val question = quiz.getUiState().currentQuestionUnitUiState!!.questions[0]
        words.forEach { word -> quiz.addChoiceToAnswer(question.choices.first { it.sentence == word }) }
        var next = false
        // onNext is set only when the course moves on; callBack gets an empty lambda here.
        quiz.checkAnswer(isSkip = false, callBack = {}, onNext = { next = true })
        idleUntil { next }
        // once the record is posted the unit takes its result; with no explanation to show, the course goes on
        assertTrue(next)
        assertTrue(quiz.getUiState().currentQuestionUnitUiState!!.r4TestResultType.isAnswered)
    }

    @Test
    fun wordOrderUnitsAreAnsweredRecordedAndScored() {
        val store = component.toeicRepository
        // what the level course host does before it shows the R4 route: fetch the chapter's units
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000004", "all", 2) }.isSuccess)
        val quiz = R4ViewModel(handle, store, component.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("quiz", it) }
        // Waits until loading is over and the units are present, since the view model fills them
        // asynchronously.
        idleUntil { !quiz.getUiState().isLoading && quiz.getUiState().questionUnitUiStates.isNotEmpty() }
        assertEquals(listOf("R4-1-1", "R4-2-1"), quiz.getUiState().questionUnitUiStates.map { it.questions[0].displayId })
        // the first-time dialog's choice: explanations not shown
        quiz.applyDisplayMode(ExplanationDisplayMode.NOT_SHOW)

        // a word tapped twice stays once in the answer
        val first = quiz.getUiState().currentQuestionUnitUiState!!.questions[0]
        // Adding the same choice twice leaves a single "is" in the answer.
        quiz.addChoiceToAnswer(first.choices.first { it.sentence == "is" })
        quiz.addChoiceToAnswer(first.choices.first { it.sentence == "is" })
        assertEquals(listOf("is"), quiz.getUiState().currentQuestionUnitUiState!!.questions[0].selectedChoices.map { it.sentence })
        // The answer goes on from the "is" already placed, giving "is used to", which scores
        // correct.
        answer(quiz, "used", "to")
        assertEquals("correct", quiz.getStudiedRecords().last().answerResult)

        // The callback is ignored; the next answer call reads the second unit from the current
        // state.
        quiz.moveToNextUnit {}
        // "time what it" is the wrong order for the second unit, so its record is incorrect.
        answer(quiz, "time", "what", "it")
        assertEquals("incorrect", quiz.getStudiedRecords().last().answerResult)

        val result = TestResultViewModel(handle, store, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("result", it) }
        // Both records are scored with the last unit's id and the session id, which gives one
        // correct answer out of two.
        result.verifyAnswers(quiz.getStudiedRecords(), "eur4-2", quiz.getSessionId())
        assertEquals(1, result.uiState.questionCorrectCount)
        assertEquals(2, result.uiState.questionTotalCount)

        // the explanation sheet gives each unit's Japanese result sentence
        val sheet = R4TestResultExplanationSheetViewModel(handle, store, repository.LoginRepositoryImpl(link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator.getService(app),
            component.firebaseAuth, component.prirovexAPIService, app, component.generatedBookRepository,
            component.oneHourTotalReviewWordsRepository, component.featureFlagsRepository))
            .also { viewModels.put("sheet", it) }
        // loadQuestions takes the studied records and yields one entry per answered unit, in the
        // order they were answered.
        sheet.loadQuestions(studiedRecords = quiz.getStudiedRecords())
        assertEquals(listOf("彼は早起きに慣れている。", "今何時か知っていますか。"), sheet.uiState.questions.map { it.resultJa })

        // the retry keeps only the unit answered wrong
        var retried = false
        // The callback runs once the wrong units are loaded, so idleUntil waits for it.
        quiz.loadWrongQuestionUnits { retried = true }
        idleUntil { retried }
        assertEquals(listOf("eur4-2"), quiz.getUiState().questionUnitUiStates.map { it.id })
        // The retry rewrites the repository's units as well, so every other reader of the store
        // also sees only eur4-2.
        assertEquals(listOf("eur4-2"), store.questionUnits.map { it.id })
    }

    @Test
    fun anAnswerMissingWordsIsScoredIncorrect() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000004", "all", 2) }.isSuccess)
        val quiz = R4ViewModel(handle, store, component.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("quiz", it) }
        idleUntil { !quiz.getUiState().isLoading && quiz.getUiState().questionUnitUiStates.isNotEmpty() }
        quiz.applyDisplayMode(ExplanationDisplayMode.NOT_SHOW)
        // only the first word of "is used to" is put in the answer
        answer(quiz, "is")
        // An answer with one of the three words scores plain incorrect.
        assertEquals("incorrect", quiz.getStudiedRecords().last().answerResult)
    }

    @Test
    fun anAnswerTheBackendDoesNotTakeStaysOnTheQuestion() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000004", "all", 2) }.isSuccess)
        val quiz = R4ViewModel(handle, store, component.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("quiz", it) }
        idleUntil { !quiz.getUiState().isLoading && quiz.getUiState().questionUnitUiStates.isNotEmpty() }
        // With the server stopped, posting the record fails.
        server.stop()
        val question = quiz.getUiState().currentQuestionUnitUiState!!.questions[0]
        listOf("is", "used", "to").forEach { word -> quiz.addChoiceToAnswer(question.choices.first { it.sentence == word }) }
        var next = false
        quiz.checkAnswer(isSkip = false, callBack = {}, onNext = { next = true })
        // The wait is on the timer because onNext is not expected to fire.
        idleUntil { quiz.getTimerState().isFinished }
        // the timer stops, the answer is kept for the retry, but the course does not move on
        assertTrue(quiz.getTimerState().isFinished)
        assertFalse(next)
        assertFalse(quiz.getUiState().currentQuestionUnitUiState!!.r4TestResultType.isAnswered)
        // The record is still kept on the device, scored correct, so a retry can send it.
        assertEquals("correct", quiz.getStudiedRecords().single().answerResult)
    }
}
