/*
 * Builds the part 2 practice and explanation view models by hand from the app's Hilt component. A
 * proxy AudioPlayer records the name of each method called on it and reports that audio is
 * playing. Once the practice view model has loaded its units from the local BackendServer, each
 * screen's tap is made twice. The first tap starts the audio; the second, on a player that says it
 * is playing, must call resume and not release.
 */
package personalize.toeic.part2

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.graphql.ApiServiceFactory
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCaseImpl
import app.quiz.settings.SharedPreferenceStore
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.PlayerEvent
import stubs.backend.BackendServer

/** Personalize part 2 on the stand-in's subcategory ss3: the practice's and the explanation sheet's play/pause button toggles their player. */
@RunWith(RobolectricTestRunner::class)
class PersonalizeToeicPart2PlayPauseTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Returns silently after ten seconds instead of failing, so the later assert reports what was
     * actually called.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aTapOnPlayingAudioTogglesThePlayerAndKeepsIt() {
        val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        // Synchronized because the player may be called off the main thread while the test reads
        // and clears the list.
        val calls = java.util.Collections.synchronizedList(mutableListOf<String>())   // what the screens ask of their player
        // Answers each interface method by name: a flow held at Unknown, zero for positions, index
        // and hash, true for isPlaying, and Unit for the rest. Calls such as resume or release are
        // therefore only recorded.
        val player = Proxy.newProxyInstance(AudioPlayer::class.java.classLoader, arrayOf(AudioPlayer::class.java)) { _, m, _ ->
            calls += m.name
            when (m.name) {
                "getCurrentItem" -> MutableStateFlow<PlayerEvent>(PlayerEvent.Unknown)
                "getPosition", "getDuration" -> 0L
                "isPlaying" -> true   // the audio is playing
                "equals" -> false
                "getIndex", "hashCode" -> 0
                else -> Unit
            }
        } as AudioPlayer
        val personalize = repository.personalize.PersonalizeRepositoryImpl(app, ApiServiceFactory().createToeicApiService(component.apolloClient),
            SharedPreferenceStore(component.appPreferences))
        val login = repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app), component.firebaseAuth, component.prirovexAPIService, app,
            component.generatedBookRepository, component.oneHourTotalReviewWordsRepository, component.featureFlagsRepository)
        val practice = PersonalizeToeicPart2ViewModel(SavedStateHandle(mapOf("key_english_skill_category_id" to "ss3")), app, component.appPreferences,
            personalize, login, player, SoundEffectPlaybackUseCaseImpl(repository.Question(app)))
        // Given an empty SavedStateHandle, unlike the practice view model.
        val sheet = PersonalizeToeicPart2ResultExplanationViewModel(SavedStateHandle(), personalize, login, player)
        idleUntil { practice.currentUiState.currentQuestionUnitState != null }   // the units are loaded
        mapOf("practice" to practice::descriptionAudioButtonPressed, "sheet" to sheet::playOrPause).forEach { (screen, tap) ->
            tap()   // the first tap starts the audio
            // Either resume or skipForward shows that the first tap reached the player.
            idleUntil { calls.any { it == "resume" || it == "skipForward" } }
            // Cleared so that only calls caused by the second tap are checked.
            calls.clear()
            tap()   // the play/pause button once the player is initialized
            idleUntil { calls.any { it == "resume" || it == "release" } }
            // The screen name labels the failure message, so a failure shows which entry of the
            // map broke.
            assertEquals(screen, listOf("resume"), calls.filter { it == "resume" || it == "release" })
        }
    }
}
