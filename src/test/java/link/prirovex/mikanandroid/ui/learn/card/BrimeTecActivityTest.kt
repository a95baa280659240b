package link.prirovex.mikanandroid.ui.learn.card

import android.os.Looper
import android.content.Context
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.android.material.bottomnavigation.BottomNavigationView
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.HomeActivity
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.graphql.AddGeneratedChapterMutation
import app.graphql.AddGeneratedWordsMutation
import app.graphql.FindOrCreateGeneratedBookMutation
import app.study.input.AddGeneratedWordInput
import app.study.input.AddGeneratedWordsInput
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.ApolloClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import link.mikan.mikanandroid.data.model.AppPreferences
import stubs.backend.BackendServer

/** Card learning: a chapter's cards answered one by one to the learn result (a user-generated chapter's too), and the home review tab's relearn of the missed words. */
@RunWith(RobolectricTestRunner::class)
class BrimeTecActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private var server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun stop() {
        // The home tabs reload on resume: close the screen first, so no load is left to fail on the stopped server.
        homes.forEach { it.pause().stop().destroy() }
        // so do the card screens a case leaves open (their result's work would otherwise run on into the next case)
        learns.forEach { runCatching { it.pause().stop().destroy() } }
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) {
            if (!compose.mainClock.autoAdvance) compose.mainClock.advanceTimeBy(100)
            // the learn result's state is written off the main thread: hand its change to the recomposer
            Snapshot.sendApplyNotifications()
            compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        }

    /** The session's last answer: the learn result's confetti (a Lottie animation) plays forever, so from here the clock is moved by hand. */
    private fun answerLast(word: String, button: String) {
        waitFor(word)
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText(button).performClick()
    }

    private fun answer(word: String, button: String) {
        waitFor(word)
        compose.onNodeWithText(button).performClick()
    }

    private val homes = mutableListOf<org.robolectric.android.controller.ActivityController<HomeActivity>>()
    private val learns = mutableListOf<org.robolectric.android.controller.ActivityController<BrimeTecActivity>>()

    private fun open(intent: android.content.Intent) = Robolectric.buildActivity(BrimeTecActivity::class.java, intent).setup().also { learns += it }

    /**
     * The home screen's review tab, for a trial user whose book in use is [BOOK]: its start button
     * opens the card learning it asks for.
     */
    private fun startReview(): org.robolectric.android.controller.ActivityController<BrimeTecActivity> {
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
            .putString("used_book_id", BOOK).putBoolean("prirovex_trial", true).commit()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { homes += it }
        home.get().findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_review
        waitFor("スタート")
        compose.onNodeWithText("スタート").performClick()
        val started = generateSequence { shadowOf(home.get()).nextStartedActivity }
            .first { it.component?.className == BrimeTecActivity::class.java.name }
        return open(started)
    }

    @Test
    @Config(qualifiers = "h1600dp") // the learn result's whole list on one screen
    fun aChaptersCardsAreAnsweredToTheResultAndTheMissedOneIsRelearnedFromTheReviewTab() {
        val learn = open(BrimeTecActivity.buildIntent(context, BOOK, listOf("c1"), "Office"))
        waitFor("deadline")
        compose.onNodeWithText("0 / 4").assertExists()
        compose.onNodeWithText("deadline").performClick()
        compose.onNodeWithText("締め切り").assertExists()
        answer("deadline", "わかる")
        answer("submit", "わからない")
        answer("colleague", "わかる")
        answerLast("urgent", "わかる")
        // the learn result: its header's counts, and the answers listed (the missed word among them)
        waitFor("今回の結果")
        compose.onNodeWithText("すばらしい").assertExists()
        compose.onNodeWithText("次へ").assertExists() // on to the chapter's proficiency report
        listOf("submit", "deadline", "colleague", "urgent").forEach { compose.onNodeWithText(it).assertExists() }
        learn.pause().stop().destroy()
        compose.mainClock.autoAdvance = true

        val review = startReview()
        waitFor("submit")
        compose.onNodeWithText("0 / 1").assertExists()
        answerLast("submit", "わかる")
        waitFor("今回の結果")
        compose.onNodeWithText("天才！").assertExists()
        review.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSaveThatFailsOfflineIsRetriedFromItsDialog() {
        open(BrimeTecActivity.buildIntent(context, BOOK, listOf("c2")))
        answer("itinerary", "わかる")
        answer("depart", "わかる")
        waitFor("luggage")
        val port = java.net.URI(server.baseUrl()).port
        server.stop()
        compose.onNodeWithText("わかる").performClick()
        waitFor("通信エラー")
        server = BackendServer.start(port)
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("再試行").performClick()
        waitFor("今回の結果")
        compose.onNodeWithText("天才！").assertExists()
    }

    @Test
    @Config(qualifiers = "h1600dp") // the result's buttons on screen
    fun aChaptersResultGreetsTheUserByTheNicknameGivenAndReportsTheChaptersCountsBeforeAndAfter() {
        AppPreferences.getInstance().setNickname(context, "Mikan Taro") // as onboarding saves it
        open(BrimeTecActivity.buildIntent(context, BOOK, listOf("c2"), "Travel"))
        answer("itinerary", "わかる")
        answer("depart", "わからない")
        answerLast("luggage", "わかる")
        waitFor("今回の結果")
        compose.onNodeWithText("いい調子").assertExists()
        compose.onNodeWithText("Mikan Taroさん、その調子です！").assertExists()
        // the header is one clickable: the button's own text node
        compose.onNodeWithText("次へ", useUnmergedTree = true).performClick()
        waitFor("第2章")
        compose.onNodeWithText("Travel").assertExists()
        // all three words unlearned before, none after
        compose.onNodeWithText("Mikan Taroさん、学習した単語が増えました！").assertExists()
        assertFalse(ShadowToast.showedToast("エラーが発生しました"))
    }

    @Test
    fun theResultIsHandedTodaysCardCountsBeforeAndAfterTheSession() {
        val learn = open(BrimeTecActivity.buildIntent(context, BOOK, listOf("c2"), "Travel"))
        answer("itinerary", "わかる")
        answer("depart", "わからない")
        answerLast("luggage", "わかる")
        waitFor("今回の結果")
        // the backend's card stats once the answers are saved: three words today, none before, the best day today's
        val result = androidx.lifecycle.ViewModelProvider(learn.get())[ui.learn.result.LearnResultViewModel::class.java].getUiState()
        assertEquals(listOf(0, 3, 3), listOf(result.beforeTotalLearnedCount, result.afterTotalLearnedCount, result.personalBestLearnedCount))
    }

    @Test
    fun aUserGeneratedChaptersAnswersAreSavedAsGeneratedWords() {
        val client = ApolloClient.Builder().serverUrl(server.baseUrl() + "graphql").build()
        val (book, chapter) = runBlocking {
            val book = client.mutation(FindOrCreateGeneratedBookMutation()).execute().data!!.findOrCreateGeneratedBook.book.id
            val chapter = client.mutation(AddGeneratedChapterMutation(book, "My words")).execute().data!!.addGeneratedChapter.chapter.id
            client.mutation(AddGeneratedWordsMutation(AddGeneratedWordsInput(chapter, listOf(
                AddGeneratedWordInput("harbor", "港", PartOfSpeech.NOUN), AddGeneratedWordInput("anchor", "錨", PartOfSpeech.NOUN))))).execute()
            book to chapter
        }
        open(BrimeTecActivity.buildIntent(context, book, listOf(chapter), "My words", isUserGenerated = true))
        answer("harbor", "わかる")
        answerLast("anchor", "わからない")
        waitFor("今回の結果")
        compose.onNodeWithText("いい調子").assertExists()
    }

    @Test
    fun aReviewWithNoWordsDueEndsAtOnce() {
        val review = startReview()
        compose.waitUntil(10_000) { review.get().isFinishing }
        assertEquals("学習できる単語がありません", ShadowToast.getTextOfLatestToast())
        assertTrue(review.get().isFinishing)
    }

    /** The settings the session starts with: the question direction picked, and the manner-mode notice while the ringer is silenced. */
    @Test
    fun theSessionAsksInTheDirectionSetAndShowsTheMannerNoticeWhileSilenced() {
        app.util.SettingsStore.setStudyMode(context, "JapaneseToEnglish")
        context.getSystemService(android.media.AudioManager::class.java).ringerMode = android.media.AudioManager.RINGER_MODE_SILENT
        open(BrimeTecActivity.buildIntent(context, BOOK, listOf("c1"), "Office"))
        waitFor("マナーモード中です。音声を聞くには音量を上げてください。")
        compose.onNodeWithText("OK").performClick()
        // the first card asks its Japanese; the English is its answer
        waitFor("締め切り")
        compose.onNodeWithText("deadline").assertDoesNotExist()
        compose.onNodeWithText("締め切り").performClick()
        compose.onNodeWithText("deadline").assertExists()
        // the notice's OK turns it off for later sessions
        assertFalse(AppPreferences.getInstance().shouldShowMannerDialog(context))
    }

    private companion object {
        const val BOOK = "01HBK0000000000000000000B1"
    }
}
