package exam.phrase

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.audio.playback.PlaybackController
import app.playback.NonNotificationPlaybackUseCaseImpl
import billing.QuestionUnitCache
import java.lang.reflect.Proxy
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.PlayerEvent
import repository.AuthRepository

/** The exam phrase explanation sheet over the app's in-app player (its controller recorded). */
@RunWith(RobolectricTestRunner::class)
class ExamPhraseTestResultExplanationSheetViewModelTest {
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun seekingWhilePlayingKeepsTheAudioPlaying() {
        val calls = java.util.Collections.synchronizedList(mutableListOf<String>())
        val controller = Proxy.newProxyInstance(PlaybackController::class.java.classLoader, arrayOf(PlaybackController::class.java)) { _, m, _ ->
            calls += m.name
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
        val units = Proxy.newProxyInstance(QuestionUnitCache::class.java.classLoader, arrayOf(QuestionUnitCache::class.java)) { _, _, _ -> null } as QuestionUnitCache
        val viewModel = ExamPhraseTestResultExplanationSheetViewModel(SavedStateHandle(), units, ApplicationProvider.getApplicationContext(),
            Proxy.newProxyInstance(AuthRepository::class.java.classLoader, arrayOf(AuthRepository::class.java)) { _, _, _ -> null } as AuthRepository,
            NonNotificationPlaybackUseCaseImpl(controller))
        viewModel.playOrPause()   // the first tap starts the audio
        idleUntil { "play" in calls }
        calls.clear()
        viewModel.seekByDuration(3.seconds, true)
        idleUntil { "seekTo" in calls }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("seekTo"), calls.filter { it == "seekTo" || it == "pause" })
    }
}
