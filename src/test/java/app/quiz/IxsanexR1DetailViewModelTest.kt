/*
 * Builds question-detail view models the way the practice list does, by putting a
 * PracticeListCellItemUiData under key_practice_list_cell_item_ui_data in a SavedStateHandle, and
 * checks what each one produces. Each view model gets a fresh LoginRepositoryImpl from login(),
 * assembled from the Hilt AppComponent of the Robolectric application. Listening details also get
 * an AudioPlayer, either the component's or a java.lang.reflect.Proxy that answers by method name.
 * Work the view models post to the main looper runs only when a test idles its shadow, so every
 * assertion follows an idle, or a loop that idles and sleeps until the expected calls appear or
 * ten seconds pass.
 */
package app.quiz

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.quiz2.IxsanexR4DetailViewModel
import app.ui.ixsanex.IxsanexR3DetailViewModel
import dagger.hilt.internal.GeneratedComponentManagerHolder
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import app.playback.AudioPlayer
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l1.IxsanexL1DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l2.IxsanexL2DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l3.IxsanexL3DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l4.IxsanexL4DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l5.IxsanexL5DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l6.IxsanexL6DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l7.IxsanexL7DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part1.ToeicPart1DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part2.ToeicPart2DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part3_4.ToeicPart3And4DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part5.ToeicPart5DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part6.ToeicPart6DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part7.ToeicPart7DetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import player.PlayerEvent
import question.detail.eikenr6.IxsanexR6DetailViewModel

/** The question details opened from a practice list cell (R1, and its siblings R3, R4, R6, L6): the report link names the cell's book, chapter and unit;
 *  the listening details' play/pause button toggles their player; a swipe's impression names the cell's unit. */
@RunWith(AndroidJUnit4::class)
class IxsanexR1DetailViewModelTest {
    /**
     * The cast on the next line throws ClassCastException unless this application implements
     * GeneratedComponentManagerHolder and its component is an AppComponent.
     */
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    /**
     * The component supplies the singletons that login() and the L6 detail take from it.
     */
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent

    @After
    fun stop() { // the next test's application sets WorkManager up again
        WorkManagerImpl.setDelegate(null)
        // Reflection makes the private static sDefaultInstance writable and sets it to null, in
        // addition to clearing the delegate on the line above.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun reportLinkNamesTheBookChapterAndUnit() {
        // The test passes only if questionTypeId r1 comes back as the link's question parameter,
        // so the detail's uiState.questionUnitId must be taken from that field.
        val item = PracticeListCellItemUiData(bookName = "Eiken Grade 3", chapterName = "Reading", displayId = "Q.1", questionTypeId = "r1",
            questions = listOf(PracticeListCellItemUiData.QuestionData(questionId = "q1", displayId = "1")))
        // The key string must match the one the view model reads its cell from.
        val detail = IxsanexR1DetailViewModel(SavedStateHandle(mapOf("key_practice_list_cell_item_ui_data" to item)), login())
        // what the report item opens
        val url = Uri.parse(detail.buildQuestionUrl(detail.uiState.bookName, detail.uiState.chapterName, detail.uiState.questionUnitId))
        // Each parameter is looked up by name, so their order and any extra parameters do not
        // matter; a missing one gives null in the list and fails the comparison.
        assertEquals(listOf("Eiken Grade 3", "Reading", "r1"), listOf("book", "chapter", "question").map { url.getQueryParameter(it) })
    }

    /**
     * Each call builds a new repository, so no two view models in a test share one instance.
     */
    private fun login() = repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app), component.firebaseAuth, component.prirovexAPIService, app,
        component.generatedBookRepository, component.oneHourTotalReviewWordsRepository, component.featureFlagsRepository)

    @Test
    fun siblingDetailsReportLinksNameTheBookChapterAndUnit() {
        // One SavedStateHandle is shared by all four details, and unit is the value every link's
        // question parameter must carry.
        val state = SavedStateHandle(mapOf("key_practice_list_cell_item_ui_data" to
            PracticeListCellItemUiData(bookName = "Eiken Grade 2", chapterName = "Listening", displayId = "Q.1", questionTypeId = "unit")))
        val r3 = IxsanexR3DetailViewModel(state, login())
        val r4 = IxsanexR4DetailViewModel(state, login())
        val r6 = IxsanexR6DetailViewModel(state, login())
        // L6 is the only detail here that takes a player, and it gets the component's audioPlayer.
        val l6 = IxsanexL6DetailViewModel(state, login(), component.audioPlayer)
        // Idled once after all four are built, so work they posted while starting has run before
        // their states are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The details name their URL builders and state accessors differently (buildQuestionUrl or
        // buildUrl; uiState, getUiState() or questionState), but each receives the same three
        // values in the same order.
        val urls = listOf(
            r3.buildQuestionUrl(r3.uiState.bookName, r3.uiState.chapterName, r3.uiState.questionUnitId),
            r4.buildUrl(r4.uiState.bookName, r4.uiState.chapterName, r4.uiState.questionUnitId),
            r6.buildQuestionUrl(r6.getUiState().bookName, r6.getUiState().chapterName, r6.getUiState().questionUnitId),
            l6.buildQuestionUrl(l6.questionState.bookName, l6.questionState.chapterName, l6.questionState.questionUnitId),
        )
        urls.map { Uri.parse(it) }.forEach { url ->
            assertEquals(listOf("Eiken Grade 2", "Listening", "unit"), listOf("book", "chapter", "question").map { url.getQueryParameter(it) })
        }
    }

    @Test
    fun aTapOnPlayingAudioTogglesThePlayerAndKeepsIt() {
        // The polling loops below read this list while the proxy handler appends to it, so access
        // goes through a synchronized list.
        val calls = java.util.Collections.synchronizedList(mutableListOf<String>())   // what the details ask of their player
        // One flow serves as getCurrentItem for every detail, so a single assignment later reaches
        // all of them.
        val events = MutableStateFlow<PlayerEvent>(PlayerEvent.Unknown)
        // Every call is recorded by name and then answered by that name: getCurrentItem gives the
        // shared flow, position and duration are 0, isPlaying is true, and anything else, such as
        // load or resume, gets Unit.
        val player = Proxy.newProxyInstance(AudioPlayer::class.java.classLoader, arrayOf(AudioPlayer::class.java)) { _, m, _ ->
            calls += m.name
            when (m.name) {
                "getCurrentItem" -> events
                "getPosition", "getDuration" -> 0L
                "isPlaying" -> true   // the audio is playing
                "equals" -> false
                "getIndex", "hashCode" -> 0
                else -> Unit
            }
        } as AudioPlayer
        // One question with an audioUrl gives each listening detail a first audio to load when it
        // is built.
        val state = SavedStateHandle(mapOf("key_practice_list_cell_item_ui_data" to
            PracticeListCellItemUiData(bookName = "Listening Practice", chapterName = "Part 2", displayId = "Q.1", questionTypeId = "unit",
                questions = listOf(PracticeListCellItemUiData.QuestionData(questionId = "q1", displayId = "1", audioUrl = "https://example.com/q1.mp3")))))
        // Each entry builds its detail at once and keeps only a bound playOrPause reference; L3
        // takes the player before the login repository, unlike the others.
        val taps = mapOf<String, () -> Unit>(
            "l2" to IxsanexL2DetailViewModel(state, login(), player)::playOrPause,
            "l3" to IxsanexL3DetailViewModel(state, player, login())::playOrPause,
            "l4" to IxsanexL4DetailViewModel(state, login(), player)::playOrPause,
            "l5" to IxsanexL5DetailViewModel(state, login(), player)::playOrPause,
            "l6" to IxsanexL6DetailViewModel(state, login(), player)::playOrPause,
            "l7" to IxsanexL7DetailViewModel(state, login(), player)::playOrPause,
            "part1" to ToeicPart1DetailViewModel(state, login(), player)::playOrPause,
            "part2" to ToeicPart2DetailViewModel(state, login(), player)::playOrPause,
            "part3_4" to ToeicPart3And4DetailViewModel(state, login(), player)::playOrPause,
        )
        // The loop ends once load has been recorded at least as many times as there are details
        // (nine), or after ten seconds; it asserts nothing itself.
        val loaded = System.currentTimeMillis() + 10_000
        while (calls.count { it == "load" } < taps.size && System.currentTimeMillis() < loaded) {   // each detail loads its first audio
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        events.value = PlayerEvent.PlaybackStateChanged(PlayerEvent.PlaybackStateChanged.PlaybackState.READY)   // the audio is loaded
        // This idle lets every detail collect the READY event before the first tap.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // All nine details share the proxy, so clearing calls before each tap leaves only what
        // that tap caused.
        taps.forEach { (detail, tap) ->
            calls.clear()
            tap()   // the play/pause button
            val end = System.currentTimeMillis() + 10_000
            // Waiting for either name means a detail that releases instead of resuming ends the
            // wait early and fails below, rather than timing out.
            while (calls.none { it == "resume" || it == "release" } && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // The detail's key is the failure message; the tap passes only with exactly one resume
            // and no release.
            assertEquals(detail, listOf("resume"), calls.filter { it == "resume" || it == "release" })
        }
    }

    @Test
    fun aSwipeLogsTheImpressionWithTheCellsUnit() {
        // This proxy records nothing, reports isPlaying as false, and hands out a new flow on each
        // getCurrentItem call.
        val player = Proxy.newProxyInstance(AudioPlayer::class.java.classLoader, arrayOf(AudioPlayer::class.java)) { _, m, _ ->
            when (m.name) { "getCurrentItem" -> MutableStateFlow<PlayerEvent>(PlayerEvent.Unknown); "getPosition", "getDuration" -> 0L
                "isPlaying", "equals" -> false; "getIndex", "hashCode" -> 0; else -> Unit }
        } as AudioPlayer
        val question = PracticeListCellItemUiData.QuestionData(questionId = "q1", displayId = "1")
        // Two questions, q1 and q2, make page index 1 exist; unit is what every logged impression
        // must name as question_unit_id.
        val state = SavedStateHandle(mapOf("key_practice_list_cell_item_ui_data" to PracticeListCellItemUiData(bookName = "Reading Practice",
            chapterName = "Part 6", displayId = "Q.1", questionTypeId = "unit", questions = listOf(question, question.copy(questionId = "q2")))))
        // Each value is a factory, so a detail is built only inside the loop below, after the
        // previous one's logs have been read; the Int is the page index to move to.
        val swipes = mapOf<String, () -> (Int) -> Unit>(   // each detail's page change, to its second page
            "part5" to { ToeicPart5DetailViewModel(state, login())::selectQuestion },
            "part6" to { ToeicPart6DetailViewModel(state, login())::setCurrentPage },
            "part7" to { ToeicPart7DetailViewModel(state, login())::goToPage },
            "l1" to { IxsanexL1DetailViewModel(state, login(), player)::selectQuestion },
            "l2" to { IxsanexL2DetailViewModel(state, login(), player)::selectQuestion },
            "l3" to { IxsanexL3DetailViewModel(state, player, login())::changeQuestion },
            "l4" to { IxsanexL4DetailViewModel(state, login(), player)::selectQuestion },
            "l5" to { IxsanexL5DetailViewModel(state, login(), player)::selectQuestion },
            "l7" to { IxsanexL7DetailViewModel(state, login(), player)::selectQuestion },
        )
        // For each detail: build it, idle so its start-up logging is done, clear the log, swipe to
        // index 1, idle again, then turn each EventTracker message containing exercise_explanation
        // into whether it holds the pair question_unit_id unit.
        val named = swipes.mapValues { (_, open) ->   // whether each impression the swipe logs names the unit
            val swipe = open()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            ShadowLog.clear()
            swipe(1)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            ShadowLog.getLogsForTag("EventTracker").map { it.msg }.filter { "exercise_explanation" in it }.map { "\"question_unit_id\":\"unit\"" in it }
        }
        // Every detail must log exactly one such impression, and it must name the unit: no
        // impression gives an empty list and two give two entries, and either case fails.
        assertEquals(swipes.mapValues { listOf(true) }, named)
    }
}
