/*
 * Tests the L3 listening course at view-model level with the app's Hilt component against a local
 * BackendServer. Each test fetches the chapter's units into the component's toeicRepository and
 * builds L3ViewModel on it, pumping the Robolectric main looper while answers go through
 * selectChoice. The tests cover scoring and the retry of the skipped unit, the play/pause toggle
 * seen through mediaControllerState, and playback stopping once the view model is cleared.
 */
package ui.ixsanex.l3

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState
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
class L3CourseTest {
    /**
     * Property initialisers run top to bottom, so "backend.url" is set before anything below
     * reaches the component.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val viewModels = androidx.lifecycle.ViewModelStore()
    private val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B2", "key_chapter_id" to "01HEK000000000000000000009"))

    @After
    fun stop() {
        viewModels.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Returns as soon as done() holds. Otherwise it gives up after 100 rounds of 100 ms looper
     * time plus a 20 ms real sleep, without failing.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** Picks a choice of the current question and waits until the answer has reached the backend. */
    private fun pick(quiz: L3ViewModel, which: (L3QuestionUiState.Choice) -> Boolean) {
        val question = quiz.questionUiState.currentQuestionUnitUiState!!.questions[0]
        var explained = false
        var next = false
        // Only the second callback (next) should fire here, because explanations are off.
        quiz.selectChoice(question, question.choices.first(which), { explained = true }, { next = true })
        idleUntil { next }
        assertTrue(next)
        assertFalse(explained)
    }

    @Test
    fun listeningUnitsAreAnsweredRecordedScoredAndRetried() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000009", "all", 2) }.isSuccess)
        val quiz = L3ViewModel(handle, store, component.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("quiz", it) }
        idleUntil { quiz.questionUiState.questionUnitUiStates.isNotEmpty() }
        assertEquals(2, quiz.questionUiState.questionUnitUiStates.size)
        // The last choice of the first question is the skip choice.
        assertTrue(quiz.questionUiState.currentQuestionUnitUiState!!.questions[0].choices.last().isSkip)
        // with explanations off, each answer moves straight on
        quiz.setAutoDescriptionShow(ExplanationDisplayMode.NOT_SHOW)

        pick(quiz) { it.isCorrect }
        var finished = false
        quiz.transitionNextQuestionOrTestScreen { finished = true }
        // Answers the second unit with the skip, which does not count as correct.
        pick(quiz) { it.isSkip }
        assertEquals(listOf("correct", "skip"), quiz.studiedRecords.map { it.answerResult })
        // a skip is sent with no choice
        assertEquals(emptyList<String>(), quiz.studiedRecords.last().selectedQuestionChoiceIds)
        quiz.transitionNextQuestionOrTestScreen { finished = true }
        idleUntil { finished }
        assertTrue(finished)

        val result = TestResultViewModel(handle, store, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("result", it) }
        // One correct record and one skip score 1 correct out of 2.
        result.submitStudiedRecords(quiz.studiedRecords.toList(), "eul3-2", quiz.sessionId)
        assertEquals(1, result.getUiState().questionCorrectCount)
        assertEquals(2, result.getUiState().questionTotalCount)

        // the retry keeps only the skipped unit
        quiz.loadWrongQuestionUnits {}
        assertEquals(listOf("eul3-2"), quiz.questionUiState.questionUnitUiStates.map { it.id })
    }

    /**
     * Initialised in declaration order, so component is already set when it is read, even though
     * this field sits among the tests.
     */
    private val player = component.audioPlayer

    /** Whether the course's audio player plays, asked on the main thread as the view models ask it. */
    private fun playing(): Boolean {
        var playing: Boolean? = null
        // The launched coroutine runs only when the looper is drained. playing!! throws if it did
        // not run.
        CoroutineScope(Dispatchers.Main).launch { playing = player.isPlaying() }
        shadowOf(Looper.getMainLooper()).idle()
        return playing!!
    }

    @Test
    fun theAudioButtonPausesTheQuestionAudioAndPlaysItAgain() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000009", "all", 2) }.isSuccess)
        // the stand-in's audio paths are no files the player can open: the units' audio is a silent MP3 (1000 empty frames, 36 s)
        val audio = java.io.File(app.cacheDir, "l3.mp3").apply { writeBytes(ByteArray(144 * 1000) { byteArrayOf(-1, -5, 0x18, -64).getOrElse(it % 144) { 0 } }) }
        // Must come before the view model is built, since the view model starts the first unit's
        // audio from these URLs.
        store.questionUnits = store.questionUnits.map { unit -> unit.copy(questions = unit.questions.map { it.copy(combinedAudioUrl = android.net.Uri.fromFile(audio).toString()) }) }
        val quiz = L3ViewModel(handle, store, player, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app)
            .also { viewModels.put("quiz", it) }
        // the course starts the first unit's audio by itself
        idleUntil { playing() }
        assertTrue(playing())

        // Each call toggles playback, and mediaControllerState.playbackType follows the change.
        quiz.playOrPauseAudio()
        idleUntil { !playing() }
        assertFalse(playing())
        assertEquals(PlaybackState.PAUSED, quiz.mediaControllerState.playbackType)
        // a second tap plays the same audio again
        quiz.playOrPauseAudio()
        idleUntil { playing() }
        assertTrue(playing())
        assertEquals(PlaybackState.PLAYING, quiz.mediaControllerState.playbackType)
    }

    @Test
    fun closingTheCourseStopsItsAudio() {
        val store = component.toeicRepository
        assertTrue(runBlocking { store.fetchQuestionUnitsByKey("01HBK0000000000000000000B2", "01HEK000000000000000000009", "all", 2) }.isSuccess)
        val audio = java.io.File(app.cacheDir, "l3.mp3").apply { writeBytes(ByteArray(144 * 1000) { byteArrayOf(-1, -5, 0x18, -64).getOrElse(it % 144) { 0 } }) }
        store.questionUnits = store.questionUnits.map { unit -> unit.copy(questions = unit.questions.map { it.copy(combinedAudioUrl = android.net.Uri.fromFile(audio).toString()) }) }
        // Nothing but the store keeps this view model, and clearing the store is what the test
        // triggers below.
        L3ViewModel(handle, store, player, SoundEffectPlaybackUseCaseImpl(repository.Question(app)), app).also { viewModels.put("quiz", it) }
        idleUntil { playing() }
        assertTrue(playing())
        // the screen is left: its view model is cleared
        viewModels.clear()
        idleUntil { !playing() }
        assertFalse(playing())
    }
}
