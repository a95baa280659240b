/*
 * Builds LegacyTestActivity from its intents against a local backend server and checks three
 * things: the question flow, the finish when there are no words, and the not-mastered variant.
 * Each test sets the current category, builds words from book content read through the app
 * component's Apollo client, starts the activity, and polls until loading ends before answering
 * through the four TestButtons. The tests that use no words or the not-mastered path first clear
 * WordStore.words, a shared map the activity reads. After every test, stop undoes the server, the
 * backend.url property and WorkManager's static state.
 */
package link.mikan.mikanandroid.ui.test

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.graphql.ApiServiceFactory
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.time.Duration
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.repository.UserManager
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.legacy.HistoryItem
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book
import link.prirovex.mikanandroid.ui.test.TestButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import repository.BookContentRepositoryImpl
import repository.WordStore
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** The legacy four-choice test, started by its createIntent with a seeded chapter's words: one wrong and one right answer end it, and the book records them. */
@RunWith(RobolectricTestRunner::class)
class LegacyTestActivityTest {
    /**
     * Port 0 lets the server take any free port. Its base URL goes into backend.url at
     * construction, before any activity is built, and each test instance gets its own server.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var test: ActivityController<LegacyTestActivity>
    private val bookId = "01HBK0000000000000000000B1"
    /**
     * Reads book content through the apolloClient of the app's Hilt component, so the test sees
     * the same backend data the activity records into.
     */
    private val books = BookContentRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(
        ((context as GeneratedComponentManagerHolder).generatedComponent() as AppComponent).apolloClient))

    @After
    fun stop() {
        // An activity that already finished itself is only destroyed. One still running is paused
        // and stopped first.
        if (!test.get().isFinishing) test.pause().stop()
        test.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // WorkManager keeps a process-wide default instance in a private static field. Clearing it
        // by reflection lets the next test's application initialise WorkManager again.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls for up to 10 000 ms, idling the main looper and sleeping 20 ms between checks. On
     * timeout it returns without failing, so each caller asserts the condition afterwards.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Looks the four answer buttons up again on each call, in answer_button_1 to answer_button_4
     * order.
     */
    private fun buttons() = listOf(R.id.answer_button_1, R.id.answer_button_2, R.id.answer_button_3, R.id.answer_button_4)
        .map { test.get().findViewById<TestButton>(it) }

    @Test
    fun aWrongThenARightAnswerEndTheTestAndTheBookRecordsThem() {
        UserManager.getInstance().setCurrentCategory(context, WordCategory("TOEIC", id = 51))
        // The first two words of chapter c1 become the test's HistoryItems, each set to the book
        // id and chapter c1.
        val words = runBlocking { books.getBookContent(bookId, listOf("c1")) }.chapterDetails.single().words.take(2).map {
            HistoryItem(it.word, "EnglishToJapanese", false).apply { book = Book(id = bookId); chapterId = "c1" }
        }
        test = Robolectric.buildActivity(LegacyTestActivity::class.java,
            LegacyTestActivity.createIntent(context, ArrayList(words), bookId, arrayListOf("c1"))).setup()
        val activity = test.get()
        // A hidden progress bar marks the first question as shown.
        waitUntil { activity.findViewById<ProgressBar>(R.id.progress_bar).visibility == View.GONE }
        activity.findViewById<View>(R.id.sound_button).performClick()
        val question = activity.findViewById<TextView>(R.id.test_question_text_view)
        val progress = activity.findViewById<TextView>(R.id.progress_text_view)
        assertEquals("1/2", progress.text.toString())
        // The question order is not assumed: the asked word is found by its spelling, and single
        // fails unless exactly one word matches.
        val first = words.single { it.spelling == question.text.toString() }
        // choice 1 (the tag) is the answer: its button shows the word's meaning
        assertEquals(first.meaning, buttons().single { it.tag == 1 }.originalText)
        buttons().first { it.tag != 1 }.performClick()
        // After any answer, every button is disabled until the next question.
        assertTrue(buttons().none { it.isEnabled })

        // Advances the looper clock by 3 s so the delayed move to the second question runs. The
        // counter then reads 2/2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("2/2", progress.text.toString())
        val second = words.single { it.spelling == question.text.toString() }
        buttons().single { it.tag == 1 }.performClick()
        waitUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        // The wrong answer marks the first item false and the right answer marks the second true.
        assertEquals(listOf(false, true), listOf(first, second).map { it.isCorrect })
        // Re-reads chapter c1 from the backend, keyed by word id, to see what the answers stored.
        val recorded = runBlocking { books.getBookContent(bookId, listOf("c1")) }.chapterDetails.single().words.associateBy { it.word.id }
        assertEquals(0.0, recorded.getValue(first.wordId).studiedWord.masterRatio, 0.0)
        // A wrong answer leaves the master ratio at 0.0 while a right one stores 0.4, both
        // compared with zero tolerance.
        assertEquals(0.4, recorded.getValue(second.wordId).studiedWord.masterRatio, 0.0)
    }

    @Test
    fun withNoWordsHandedInOrKeptTheTestSaysSoAndCloses() {
        UserManager.getInstance().setCurrentCategory(context, WordCategory("TOEIC", id = 51))
        // WordStore.words persists across tests, so it is emptied to leave the activity with
        // neither handed-in nor kept words.
        WordStore.words.clear()
        test = Robolectric.buildActivity(LegacyTestActivity::class.java,
            LegacyTestActivity.createIntent(context, null, bookId, arrayListOf("c1"))).setup()
        waitUntil { test.get().isFinishing }
        assertTrue(test.get().isFinishing)
        // The latest toast is the no-word error string, shown as the activity finishes.
        assertEquals(context.getString(R.string.error_message_on_no_word_test_activity), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theNotMasteredTestAsksTheKeptWordsThatAreNotMastered() {
        UserManager.getInstance().setCurrentCategory(context, WordCategory("TOEIC", id = 51))
        WordStore.words.clear()
        // One word of chapter c1 is kept in WordStore under its word id. The not-mastered intent
        // carries no word list.
        val word = runBlocking { books.getBookContent(bookId, listOf("c1")) }.chapterDetails.single().words.first().let {
            HistoryItem(it.word, "EnglishToJapanese", false).apply { book = Book(id = bookId); chapterId = "c1" }
        }
        WordStore.words[word.wordId] = word
        test = Robolectric.buildActivity(LegacyTestActivity::class.java,
            LegacyTestActivity.createNotMasteryIntent(context, bookId, arrayListOf("c1"))).setup()
        waitUntil { test.get().findViewById<ProgressBar>(R.id.progress_bar).visibility == View.GONE }
        // The counter 1/1 and the question's spelling show that the kept word is the only one
        // asked.
        assertEquals("1/1", test.get().findViewById<TextView>(R.id.progress_text_view).text.toString())
        assertEquals(word.spelling, test.get().findViewById<TextView>(R.id.test_question_text_view).text.toString())
    }
}
