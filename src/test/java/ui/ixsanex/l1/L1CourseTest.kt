/*
 * Exercises the L1 picture course at view-model level, using the app's Hilt component and a local
 * BackendServer whose address goes into "backend.url". Each test first fetches the chapter's units
 * into the component's toeicRepository and may rewrite them. It then builds L1ViewModel on that
 * repository and drives answers through onChoiceSelected, pumping the paused Robolectric main
 * looper with idleUntil. The result and explanation-sheet view models are then fed the quiz's
 * study records. The audio tests ask the shared audioPlayer whether it plays, on the main thread.
 */
package ui.ixsanex.l1

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExplanationDisplayMode
import app.playback.SoundEffectPlaybackUseCaseImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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
class L1CourseTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    /**
     * Reaches the app's Hilt-generated component, so the view models use the repository and audio
     * player it provides. Units fetched into toeicRepository here are what those view models read.
     */
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    /**
     * Holds every view model made here. Clearing it runs their onCleared.
     */
    private val viewModels = androidx.lifecycle.ViewModelStore()
    private val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B2", "key_chapter_id" to "01HEK000000000000000000007"))

    @After
    fun stop() {
        // The view models are cleared first and the looper drained, so their cleanup runs while
        // the server still answers. WorkManager's delegate is then reset to none.
        viewModels.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Each round advances the main looper by 100 ms of looper time, checks done(), then sleeps 20
     * ms of real time for background work. After 100 rounds (10 s of looper time) it simply
     * returns without failing, so callers assert afterwards.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** Picks a choice of the current question and waits until the answer has reached the backend. */
    private fun pick(quiz: L1ViewModel, which: (L1QuestionUiState.Choice) -> Boolean) {
        val question = quiz.getPageState().currentQuestionUnitUiState!!.questions[0]
        var explained = false
        var next = false
        // pick expects the second callback (next) to fire and the first (explained) not to. That
        // only holds with explanations turned off.
        quiz.onChoiceSelected(question, question.choices.first(which), { explained = true }, { next = true })
        idleUntil { next }
        assertTrue(next)
        assertFalse(explained)
    }

    private fun course(): L1ViewModel {
        // Fills the shared repository before the view model is built, so the view model finds
        // units to load.
        assertTrue(runBlocking { component.toeicRepository.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000007", "all", 2) }.isSuccess)
        val quiz = L1ViewModel(handle, component.toeicRepository, component.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("quiz", it) }
        // The view model loads its units asynchronously, so this waits until the page state lists
        // them.
        idleUntil { quiz.getPageState().questionUnitUiStates.isNotEmpty() }
        return quiz
    }

    @Test
    fun photoUnitsAreAnsweredRecordedScoredAndRetried() {
        val store = component.toeicRepository
        val quiz = course()
        assertEquals(2, quiz.getPageState().questionUnitUiStates.size)
        // with explanations off, each answer moves straight on
        quiz.setAutoDescriptionShow(ExplanationDisplayMode.NOT_SHOW)

        // Picks a choice that is neither right nor the skip, giving the first unit an incorrect
        // record.
        pick(quiz) { !it.isCorrect && !it.isSkip }
        var finished = false
        quiz.transitionNextQuestionOrTestScreen { finished = true }
        pick(quiz) { it.isCorrect }
        // Records keep answer order: the wrong pick first, then the right one.
        assertEquals(listOf("incorrect", "correct"), quiz.getStudyRecords().map { it.answerResult })
        quiz.transitionNextQuestionOrTestScreen { finished = true }
        idleUntil { finished }
        assertTrue(finished)

        val result = L1TestResultViewModel(handle, store, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("result", it) }
        // One incorrect and one correct record score 1 correct out of 2.
        result.verifyAnswers(quiz.getStudyRecords().toList(), "eul1-2", quiz.getSessionId())
        assertEquals(1, result.getUiState().questionCorrectCount)
        assertEquals(2, result.getUiState().questionTotalCount)

        // the explanation sheet marks the wrong pick of the first unit beside the right choice
        val sheet = L1TestResultExplanationSheetViewModel(handle, store, repository.LoginRepositoryImpl(link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator.getService(app),
            component.firebaseAuth, component.prirovexAPIService, app, component.generatedBookRepository,
            component.oneHourTotalReviewWordsRepository, component.featureFlagsRepository), component.audioPlayer)
            .also { viewModels.put("sheet", it) }
        // Opens the sheet at index 0 with both records. Per question, the first was wrong with one
        // choice marked Incorrect, and the second right with none marked.
        sheet.setStudiedRecords(0, quiz.getStudyRecords().toList())
        assertEquals(listOf(false, true), sheet.screenState.questions.map { it.isCorrect })
        assertEquals(listOf(1, 0), sheet.screenState.questions.map { q -> q.choices.count { it.answerStatus == AnswerResult.Incorrect } })

        // the retry keeps only the unit answered wrong
        quiz.loadWrongQuestionUnits {}
        assertEquals(listOf("eul1-1"), quiz.getPageState().questionUnitUiStates.map { it.id })
    }

    @Test
    fun theSecondUnitPlaysItsAudioAfterTheFirstUnitsExit() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000007", "all", 2) }.isSuccess)
        // a silent MP3 (the stand-in's audio paths are no files the player can open)
        val audio = java.io.File(app.cacheDir, "l1.mp3").apply { writeBytes(ByteArray(144 * 1000) { byteArrayOf(-1, -5, 0x18, -64).getOrElse(it % 144) { 0 } }) }
        // Every question of every unit is copied to point at the local file. This is done before
        // the view model is built, so it reads the new list.
        store.questionUnits = store.questionUnits.map { unit -> unit.copy(questions = unit.questions.map { it.copy(combinedAudioUrl = android.net.Uri.fromFile(audio).toString()) }) }
        val player = component.audioPlayer
        // Asks isPlaying inside a main-dispatcher coroutine, and draining the looper runs it
        // before the value is read. playing!! throws if the coroutine did not run.
        val playing = {
            var playing: Boolean? = null
            CoroutineScope(Dispatchers.Main).launch { playing = player.isPlaying() }
            shadowOf(Looper.getMainLooper()).idle()
            playing!!
        }
        val quiz = L1ViewModel(handle, store, player, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app).also { viewModels.put("quiz", it) }
        idleUntil { quiz.getPageState().questionUnitUiStates.isNotEmpty() }
        quiz.setAutoDescriptionShow(ExplanationDisplayMode.NOT_SHOW)
        quiz.initializeMediaPlayer()
        idleUntil { playing() }
        // the answer stops and releases the unit's audio; the next unit loads its own
        pick(quiz) { it.isCorrect }
        assertFalse(playing())
        quiz.transitionNextQuestionOrTestScreen {}
        idleUntil { playing() }
        assertTrue(playing())
        // another user's stop-then-release (a result sheet closing) leaves this one playing
        val other = component.audioPlayer
        CoroutineScope(Dispatchers.Main).launch { other.stop(); other.release() }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(playing())
    }

    @Test
    fun withExplanationsShownARightAnswerOpensItAndWaits() {
        val quiz = course()
        quiz.setAutoDescriptionShow(ExplanationDisplayMode.ALL)
        val question = quiz.getPageState().currentQuestionUnitUiState!!.questions[0]
        var explained = false
        var next = false
        quiz.onChoiceSelected(question, question.choices.first { it.isCorrect }, { explained = true }, { next = true })
        // Waits for the explained callback and for the slider to report finished. The 200 ms real
        // sleep and a further second of looper time then give a moving-on callback time to fire
        // before next is checked.
        idleUntil { explained && quiz.getSliderState().isFinished }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertTrue(explained)
        assertFalse(next)
        assertEquals(listOf("correct"), quiz.getStudyRecords().map { it.answerResult })
    }

    @Test
    fun aQuestionWithoutARecommendedTimeIsAnswered() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000007", "all", 2) }.isSuccess)
        // Every question's recommendedAnswerSeconds is set to null before the view model reads the
        // units, so the answer path runs with no recommended time.
        store.questionUnits = store.questionUnits.map { unit -> unit.copy(questions = unit.questions.map { it.copy(recommendedAnswerSeconds = null) }) }
        val quiz = L1ViewModel(handle, store, component.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app).also { viewModels.put("quiz", it) }
        idleUntil { quiz.getPageState().questionUnitUiStates.isNotEmpty() }
        quiz.setAutoDescriptionShow(ExplanationDisplayMode.NOT_SHOW)
        pick(quiz) { it.isCorrect }
        assertEquals(listOf("correct"), quiz.getStudyRecords().map { it.answerResult })
    }
}
