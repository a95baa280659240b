/*
 * Exercises the user's own generated book under Robolectric. openOwnBook creates the book, a
 * chapter named Kitchen and two words through the app's Hilt component, makes the book a
 * favourite, then opens it from the home shelf and returns its id. The tests then check the listed
 * words, the daily-goal screen and the stored study time, and card learning and the four-choice
 * quiz through to their results. They check saved state again through the same component's
 * repositories. stop destroys the controllers in opened newest first and then home, and shuts down
 * the server, the property and WorkManager's singleton.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated

import link.mikan.mikanandroid.ui.book_list.openShelf
import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import app.graphql.FindOrCreateGeneratedBookMutation
import app.word.entity.AddWordsInput
import app.model.CardStatus
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesActivity
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesResultActivity
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesResultViewModel
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesViewModel
import link.prirovex.mikanandroid.ui.learn.card.BrimeTecActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.BackendServer

/** The user's own book on the home shelf opens its detail, which lists its chapter's words; a chapter's prepare sheet starts learning them (cards or the four-choice quiz). */
@RunWith(RobolectricTestRunner::class)
class UserGeneratedBookDetailFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The server starts and backend.url is set while fields initialise, before home is built.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    /**
     * Built but not set up here, because openOwnBook sets it up only after the book data exists.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java)
    /**
     * Holds the controllers for activities built from started intents, so stop can destroy them
     * even when a test fails part way.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        // The reverse order destroys the newest activity first, and home goes after all of them.
        opened.reversed().forEach { it.pause().stop().destroy() }
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // Resets WorkManager's delegate and private default instance so that no instance carries
        // over into the next test.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(text: String) {
        // Polls for up to ten seconds and returns quietly on timeout, leaving the failure to the
        // next assertion.
        val end = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** Lets the main looper's clock run (the quiz moves on after a delay) until the condition holds. */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock forward by 100 ms each round, so messages posted
            // with a delay also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Casts the application to Hilt's component holder and its component to AppComponent, which
     * gives the tests the app's own Apollo client and repositories.
     */
    private val component = (ApplicationProvider.getApplicationContext<android.app.Application>() as GeneratedComponentManagerHolder).generatedComponent() as AppComponent

    /** The user's own book with a chapter of two words, made as my words book makes it, and kept on the home shelf, opened from there. */
    private fun openOwnBook(): String {
        // Every write finishes inside runBlocking before home is set up, so the data exists when
        // the shelf first loads.
        val book = runBlocking {
            val book = component.apolloClient.mutation(FindOrCreateGeneratedBookMutation()).execute().dataAssertNoErrors.findOrCreateGeneratedBook.book
            // getOrThrow fails the test on an error result, and !! fails it if the chapter id
            // comes back null.
            val chapterId = component.generatedBookRepository.register(book.id, "Kitchen").getOrThrow()!!
            component.generatedBookRepository.submitRequest(AddWordsInput(chapterId, listOf(
                AddWordsInput.Word("kettle", "やかん", "NOUN"), AddWordsInput.Word("whisk", "泡立て器", "NOUN")))).getOrThrow()
            component.favoriteBookRepository.addFavoriteBook(book.id).getOrThrow()
            book
        }
        home.setup()
        waitFor("お気に入り")
        compose.openShelf("お気に入り")                      // the favourite list shows the user's book by name
        waitFor(book.name)
        // The book name may match more than one node, so the first match is tapped.
        compose.onAllNodesWithText(book.name)[0].performClick()
        // The row joins the word and its meaning with two spaces, and seeing it shows that the
        // chapter's words have loaded.
        waitFor("kettle  やかん")
        return book.id
    }

    @Test
    fun theShelfTapOpensTheBookWithItsWords() {
        openOwnBook()
        compose.onNodeWithText("Kitchen").assertExists()
        assertTrue(compose.onAllNodesWithText("whisk  泡立て器").fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun aUserWhoReachedTodaysGoalIsShownItAndTheStudiedTimeIsKeptForTheStudyCast() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The test expects a goal of 1, plus studyToday, to make opening the book count as the
        // goal reached.
        AppPreferences.getInstance().setDailyGoal(context, 1)
        AppPreferences.getInstance().setUserKeyBrabeBex(context, "cast-user-1")
        link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailStudyCastTest.studyToday(context)
        openOwnBook()
        // the state is set off the main thread: hand it to the recomposer, whose effect opens the goal
        waitUntil { androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.waitForIdle(); shadowOf(home.get()).peekNextStartedActivity() != null }
        assertEquals(link.prirovex.mikanandroid.ui.daily_goal.DailyGoalAchieveActivity::class.java.name,
            shadowOf(home.get()).nextStartedActivity.component?.className)
        // Fetched from the home activity's scope, the view model is expected to hold 90 as the
        // studied time for the study cast.
        val viewModel = ViewModelProvider(home.get())[UserGeneratedBookDetailViewModel::class.java]
        assertEquals(90L, viewModel.uiState.wordSettingDetailUiState.totalStudiedTimeForBrabeBex)
        // studying without the prepare sheet keeps today's time as the base first
        viewModel.startLearning()
        // Polls because the base time is not yet written when startLearning returns.
        waitUntil { AppPreferences.getInstance().getBrabeBexBaseTime(context) > 0 }
        assertEquals(90_500L, AppPreferences.getInstance().getBrabeBexBaseTime(context))
    }

    @Test
    fun aChaptersPrepareSheetStartsCardLearningOfItsWordsToTheResult() {
        val bookId = openOwnBook()
        // Opens the chapter's prepare sheet, and the start button appearing shows that the sheet
        // is up.
        compose.onNodeWithText("この章を学習").performClick()
        waitFor("学習をはじめる")
        compose.onNodeWithText("カード").performClick()
        compose.onNodeWithText("学習をはじめる").performClick()
        // Idling lets the start request run before the started intent is taken.
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(home.get()).nextStartedActivity
        assertEquals(BrimeTecActivity::class.java.name, started.component?.className)
        assertEquals("Kitchen", started.getStringExtra(BrimeTecActivity.KEY_CHAPTER_NAME))

        // the chapter's own words, answered to the result; the one answered "わからない" is saved as a weak generated word
        val learn = Robolectric.buildActivity(BrimeTecActivity::class.java, started).setup()
        for ((word, answer) in listOf("kettle" to "わかる", "whisk" to "わからない")) {
            // compose.waitUntil throws when the word fails to appear in time, unlike this file's
            // polling helpers.
            compose.waitUntil(10_000) { compose.onAllNodesWithText(word).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(answer).performClick()
        }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("今回の結果").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("いい調子").assertExists()
        val weak = runBlocking { component.brimeTecRepository.getBrimeTecRelearnGeneratedWords(bookId, 10, CardStatus.WEAK).getOrThrow() }
        assertEquals(listOf("whisk"), weak.relearnWords.map { it.english })
        // This controller is not in opened, so the test destroys it itself.
        learn.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aChaptersPrepareSheetStartsTheFourChoiceQuizOfItsWordsWhoseResultSavesThem() {
        val bookId = openOwnBook()
        // a signed-up user (signed-out users first get an info dialog before the result)
        AppPreferences.getInstance().setUserId(home.get(), 1)
        compose.onNodeWithText("この章を学習").performClick()
        waitFor("学習をはじめる")
        // Matches by substring because the mode label holds more than "4択".
        compose.onNodeWithText("4択", substring = true).performClick()
        compose.onNodeWithText("学習をはじめる").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(home.get()).nextStartedActivity
        assertEquals(FourChoicesActivity::class.java.name, started.component?.className)

        // the chapter's own words are asked; "やかん" is tapped each time, so kettle is answered right and whisk wrong
        val quiz = Robolectric.buildActivity(FourChoicesActivity::class.java, started).also { opened += it }.setup().get()
        val quizViewModel = ViewModelProvider(quiz)[FourChoicesViewModel::class.java]
        val asked = mutableListOf<String>()
        var resultIntent: Intent? = null
        // Each round either answers one question or picks up the result intent. The loop ends only
        // when nextStartedActivity returns an intent.
        while (resultIntent == null) {
            waitUntil { quizViewModel.uiState.value.buttonEnabled || shadowOf(quiz).peekNextStartedActivity() != null }
            // nextStartedActivity removes the intent and returns null while the quiz is still
            // asking.
            resultIntent = shadowOf(quiz).nextStartedActivity
            if (resultIntent != null) break
            check(quizViewModel.uiState.value.buttonEnabled) { "the quiz shows no question to answer" }
            asked += quizViewModel.uiState.value.questionText
            compose.onAllNodesWithText(asked.last()).onFirst().assertExists()
            // The first matching node is tapped because the label can appear more than once on
            // screen.
            compose.onAllNodesWithText("やかん").onFirst().performClick()
            // Waits for the buttons to disable, so the next round does not record or answer the
            // same question again.
            waitUntil { !quizViewModel.uiState.value.buttonEnabled }
        }
        // Sorted because the test does not fix the order in which the questions come.
        assertEquals(listOf("kettle", "whisk"), asked.sorted())
        assertEquals(FourChoicesResultActivity::class.java.name, resultIntent?.component?.className)

        // the result lists both; its close button saves the answers as generated records (whisk is now a weak generated word)
        val result = Robolectric.buildActivity(FourChoicesResultActivity::class.java, checkNotNull(resultIntent)).also { opened += it }.setup().get()
        val resultViewModel = ViewModelProvider(result)[FourChoicesResultViewModel::class.java]
        // Waits until the result's word list has loaded before reading it.
        waitUntil { resultViewModel.uiState.value.questionResultUiState.wordListItems.isNotEmpty() }
        assertEquals(listOf("kettle", "whisk"), resultViewModel.uiState.value.questionResultUiState.wordListItems.map { it.englishText }.sorted())
        // A lambda, so each call queries the repository again and sees what has been saved by
        // then.
        val weak = { runBlocking { component.brimeTecRepository.getBrimeTecRelearnGeneratedWords(bookId, 10, CardStatus.WEAK).getOrThrow() }.relearnWords.map { it.english } }
        // Empty before the close button is tapped, so the weak word found later was saved by that
        // tap.
        assertEquals(emptyList<String>(), weak())
        compose.onNodeWithContentDescription("close button").performClick()
        // Polls because the save runs after the click returns.
        waitUntil { weak().isNotEmpty() }
        assertEquals(listOf("whisk"), weak())
    }
}
