/*
 * Exercises the TOEIC part 2 practice in two ways: through ToeicTestActivity driven by Compose
 * semantics against a local backend server, and through ToeicPart2ViewModel built on a proxy
 * AudioPlayer that records or scripts its calls. The activity tests wait for on-screen text with
 * waitFor, and each ends by moving the activity through pause, stop and destroy before idling the
 * looper. The slider test puts its view model into the activity's ViewModelStore before setup, so
 * the screen uses that one instead of building its own.
 */
package app.toeic.part2

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.prirovex.mikanandroid.ui.toeic.ToeicTestActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.util.concurrent.TimeUnit
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelStore
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCaseImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import link.prirovex.mikanandroid.AppComponent
import org.junit.Assert.assertEquals
import player.PlayerEvent

/** TOEIC part 2 practice (chapter c9: two question-response units): a right answer opens its explanation, a "don't know" skips, the result scores 1 of 2, and its retry asks the skipped unit again. */
@RunWith(RobolectricTestRunner::class)
class ToeicPart2PracticeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Started while the instance is built, so its URL is in backend.url before any activity or
     * repository is created.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * substring = true lets a piece such as /2問 match inside a longer text; waitUntil throws if
     * nothing matches within 10 000 ms.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun answeredUnitsAreExplainedAndScored() {
        // The test relies on this request yielding two units, as the counter 1/2 below shows.
        val screen = Robolectric.buildActivity(ToeicTestActivity::class.java, ToeicTestActivity.createIntent(
            ApplicationProvider.getApplicationContext(), "01HBK0000000000000000000B3", "01HTP000000000000000000006", "all", 3, "TOEIC", "Question-Response")).setup()
        waitFor("次回から表示しない")                                        // the audio caution dialog opens first
        compose.onNodeWithText("OK").performClick()
        waitFor("1/2")
        compose.onNodeWithText("A").performScrollTo().performClick()          // right: the explanation opens (shown after every answer by default)
        waitFor("目標解答時間")
        assertTrue(compose.onAllNodesWithText("Q.2-1").fetchSemanticsNodes().isNotEmpty())                   // the answered unit's tab
        screen.get().onBackPressedDispatcher.onBackPressed()                  // closes the sheet
        waitFor("間違えたときだけ表示")                                        // asked once when to show explanations
        compose.onNodeWithText("表示しない").performClick()
        compose.onNodeWithText("次の問題へ").performClick()
        waitFor("2/2")
        compose.onNodeWithText("わからない").performScrollTo().performClick()   // skipped: no explanation now, the result follows
        waitFor("/2問")
        // Without substring, this matches only nodes whose text is exactly 1.
        assertTrue(compose.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty())   // correct count on the result card
        compose.onNodeWithText("間違えた問題に再挑戦").performClick()              // the retry asks only the skipped unit again
        // Advancing the looper 600 ms lets delayed work started by the retry tap run before
        // waiting for 1/1.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        waitFor("1/1")
        // Moving the activity through pause, stop and destroy, then idling, finishes its teardown
        // inside this test.
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun stoppedAudioStaysStoppedAndTheClearedScreenReleasesThePlayer() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        val calls = mutableListOf<String>()   // what the practice asks of its player
        val player = Proxy.newProxyInstance(AudioPlayer::class.java.classLoader, arrayOf(AudioPlayer::class.java)) { _, m, _ ->
            calls += m.name
            when (m.name) {
                "getCurrentItem" -> MutableStateFlow<PlayerEvent>(PlayerEvent.Unknown)
                "getPosition", "getDuration" -> 0L
                "isPlaying", "equals" -> false
                "getIndex", "hashCode" -> 0
                else -> Unit
            }
        } as AudioPlayer
        val store = ViewModelStore()
        // Nothing is loaded here; only stopMedia and clearing the store are exercised.
        val practice = ToeicPart2ViewModel(SavedStateHandle(), component.toeicRepository, app, player, SoundEffectPlaybackUseCaseImpl(repository.Question(app)))
            .also { store.put("practice", it) }
        practice.stopMedia()                                                   // as after an answer or when the screen stops
        shadowOf(Looper.getMainLooper()).idle()
        // calls.last() must be stop, so no other player call may follow stop during the idle.
        assertEquals("stop", calls.last())
        store.clear()                                                          // the screen is left
        shadowOf(Looper.getMainLooper()).idle()
        // ViewModelStore.clear() calls onCleared, after which the player's last call must be
        // release.
        assertEquals("release", calls.last())
    }

    @Test
    fun thePlaybackSliderShowsTheAudiosLength() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        val event = MutableStateFlow<PlayerEvent>(PlayerEvent.Unknown)
        val player = Proxy.newProxyInstance(AudioPlayer::class.java.classLoader, arrayOf(AudioPlayer::class.java)) { _, m, _ ->
            when (m.name) {
                "getCurrentItem" -> event
                "getDuration" -> 65_000L                                       // a 1:05 audio
                "getPosition" -> 0L
                "isPlaying", "equals" -> false
                "getIndex", "hashCode" -> 0
                else -> Unit
            }
        } as AudioPlayer
        val screen = Robolectric.buildActivity(ToeicTestActivity::class.java, ToeicTestActivity.createIntent(
            app, "01HBK0000000000000000000B3", "01HTP000000000000000000006", "all", 3, "TOEIC", "Question-Response"))
        // The key copies ViewModelProvider's default key, DefaultKey: plus the class's canonical
        // name, so the screen finds this view model when it asks for a ToeicPart2ViewModel and
        // keeps the proxy player.
        screen.get().viewModelStore.put("androidx.lifecycle.ViewModelProvider.DefaultKey:" + ToeicPart2ViewModel::class.java.canonicalName,
            ToeicPart2ViewModel(SavedStateHandle(), component.toeicRepository, app, player, SoundEffectPlaybackUseCaseImpl(repository.Question(app))))
        // setup() runs only after the store holds the view model, which is why the activity is
        // built first and set up here.
        screen.setup()
        waitFor("次回から表示しない")
        compose.onNodeWithText("OK").performClick()
        waitFor("1/2")
        // Emitting READY once the first unit shows lets the screen read getDuration: 65 000 ms is
        // 65 s, one minute and five seconds, shown as 01:05.
        event.value = PlayerEvent.PlaybackStateChanged(PlayerEvent.PlaybackStateChanged.PlaybackState.READY)   // the audio is loaded
        waitFor("01:05")
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
