/*
 * Builds the phrase and sentence explanation sheet view models over one
 * NonNotificationPlaybackUseCaseImpl. Its PlaybackController is a proxy that logs every method
 * name into calls and answers fixed values: playing, position 4000 ms, duration 0. Each test taps
 * play and waits until play reaches the controller. It then clears the log, skips 3 s forward, and
 * checks that the controller got a seek and no pause.
 */
package exam

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.audio.playback.PlaybackController
import app.playback.NonNotificationPlaybackUseCaseImpl
import billing.QuestionUnitCache
import exam.phrase.ExamPhraseTestResultExplanationSheetViewModel
import exam.sentence.ExamSentenceTestResultExplanationSheetViewModel
import java.lang.reflect.Proxy
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.PlayerEvent
import repository.AuthRepository

/** The exam phrase and sentence explanation sheets over the app's in-app player (its controller recorded). */
@RunWith(RobolectricTestRunner::class)
class ExamExplanationSheetSeekTest {
    /**
     * The list is synchronized because the proxy may append from a coroutine thread while the test
     * thread polls it.
     */
    private val calls = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val player = NonNotificationPlaybackUseCaseImpl(
        Proxy.newProxyInstance(PlaybackController::class.java.classLoader, arrayOf(PlaybackController::class.java)) { _, m, _ ->
            calls += m.name
            // The Object methods hashCode and equals also go through this handler, so they get
            // values of their own types rather than Unit.
            when (m.name) {
                "getPlaybackState" -> MutableStateFlow<PlayerEvent>(PlayerEvent.Unknown)
                "getCurrentPosition" -> 4_000L
                "getDuration" -> 0L
                "isPlaying" -> true
                "getCurrentIndex", "hashCode" -> 0
                "equals" -> false
                else -> Unit
            }
        } as PlaybackController
    )
    private val units = Proxy.newProxyInstance(QuestionUnitCache::class.java.classLoader, arrayOf(QuestionUnitCache::class.java)) { _, _, _ -> null } as QuestionUnitCache

    @After
    fun stop() {
        WorkManagerImpl.setDelegate(null)   // each test's application initializes WorkManager again
    }

    /**
     * Polls for up to 10 s, running the main looper's queued tasks every 20 ms. On timeout it
     * returns quietly, leaving the caller's assertion to report the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The first tap starts the audio; a 3 s skip while it plays must not pause it. */
    private fun assertSkipKeepsPlaying(playOrPause: () -> Unit, skip: () -> Unit) {
        playOrPause()
        idleUntil { "play" in calls }
        // Drops play and every call before it, so only what the skip causes is checked.
        calls.clear()
        skip()
        idleUntil { "seekTo" in calls }
        // A final idle lets a pause posted after the seek reach the log before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // Expects exactly one seekTo and no pause; a second seek would also fail the check.
        assertEquals(listOf("seekTo"), calls.filter { it == "seekTo" || it == "pause" })
    }

    @Test
    fun seekingThePhraseSheetWhilePlayingKeepsTheAudioPlaying() {
        val viewModel = ExamPhraseTestResultExplanationSheetViewModel(SavedStateHandle(), units, ApplicationProvider.getApplicationContext(),
            Proxy.newProxyInstance(AuthRepository::class.java.classLoader, arrayOf(AuthRepository::class.java)) { _, _, _ -> null } as AuthRepository,
            player)
        assertSkipKeepsPlaying(viewModel::playOrPause) { viewModel.seekByDuration(3.seconds, true) }
    }

    @Test
    fun seekingTheSentenceSheetWhilePlayingKeepsTheAudioPlaying() {
        val viewModel = ExamSentenceTestResultExplanationSheetViewModel(SavedStateHandle(), units, player)
        assertSkipKeepsPlaying(viewModel::playOrPause) { viewModel.seekByDuration(3.seconds, true) }
    }
}
