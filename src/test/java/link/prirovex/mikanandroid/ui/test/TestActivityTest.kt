/*
 * Tests the four-choice test screen and its result screen, with a local BackendServer per test
 * instance. The first test answers two questions on chapter c1 through the TestButton choices, one
 * right and one wrong. It then opens the result from the test's own start intent and checks the
 * score and the word list. The other two tests start the result screen directly and follow its
 * retry button back into TestActivity. Every activity built is recorded, and @After tears them all
 * down before the server stops.
 */
package link.prirovex.mikanandroid.ui.test

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.HistoryItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.BackendServer
import java.time.Duration

/** The four-choice test, started by its createIntent's extras over the backend stand-in, answered to its result. */
@RunWith(RobolectricTestRunner::class)
class TestActivityTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val controllers = mutableListOf<ActivityController<*>>()

    // the seeded chapter c1's words and their meanings
    private val meanings = mapOf("deadline" to "締め切り", "submit" to "提出する", "colleague" to "同僚", "urgent" to "緊急の")

    @After
    fun stop() {
        // Newest first; runCatching lets the rest be torn down even when one teardown throws.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Unlike the other waits, this one fails with the given name once 15 s pass. Each round moves
     * the looper clock 100 ms.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun aChaptersTestAnsweredOnceRightAndOnceWrongShowsItsScoreAndWords() {
        // learn_count 2 sets how many questions the loop below answers.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("learn_count", 2).putInt("test_time_limit", 600_000).apply()
        val test = Robolectric.buildActivity(TestActivity::class.java,
            TestActivity.createIntent(context, null, "01HBK0000000000000000000B1", arrayListOf("c1"))).also { controllers += it }.setup()
        val activity = test.get()
        val question = activity.findViewById<TextView>(R.id.question_text)
        val buttons = listOf(R.id.choice_button_1, R.id.choice_button_2, R.id.choice_button_3, R.id.choice_button_4)
            .map { activity.findViewById<TestButton>(it) }

        val asked = mutableListOf<String>()
        for (right in listOf(true, false)) {
            // A question is ready once the first button is enabled and the text is new and
            // non-empty. Without the check against asked, the previous question could be answered
            // twice.
            waitFor("question ${asked.size + 1}") { buttons[0].isEnabled && question.text.toString() !in asked && question.text.isNotEmpty() }
            val english = question.text.toString()
            asked += english
            val meaning = meanings.getValue(english)
            // The right meaning must be one of the four choices.
            assertTrue(buttons.any { it.originalText == meaning })
            // Clicks the first button whose match equals right. With right true that is the
            // correct meaning; with right false it is the first wrong choice.
            buttons.first { (it.originalText == meaning) == right }.performClick()
        }

        var result: Intent? = null
        waitFor("the result") { result = shadowOf(activity).nextStartedActivity; result != null }
        assertEquals(TestResultActivity::class.java.name, result!!.component?.className)
        @Suppress("UNCHECKED_CAST")
        val words = result!!.getSerializableExtra("key_learn_words") as List<HistoryItem>
        assertEquals(asked, words.map { it.spelling })
        assertTrue(activity.isFinishing)

        // Built from the same intent the test screen started.
        val screen = Robolectric.buildActivity(TestResultActivity::class.java, result).also { controllers += it }.setup().get()
        waitFor("the result's header") { screen.findViewById<TextView>(R.id.correct_count_text_view) != null }
        // One right out of two gives 1/2 and 50 %.
        assertEquals("正解数 1 / 2", screen.findViewById<TextView>(R.id.correct_count_text_view).text.toString())
        assertEquals("正解率 50 ％", screen.findViewById<TextView>(R.id.accuracy_rate_text_view).text.toString())
        val recycler = screen.findViewById<RecyclerView>(R.id.recycler_view)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 5000)
        val listed = (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it).findViewById<TextView>(R.id.word_english)?.text?.toString() }
        // The result lists words in chapter order, not in the order asked.
        assertEquals(asked.sortedBy { english -> meanings.keys.indexOf(english) }, listed)
        assertNotNull(screen.findViewById(R.id.share_button))
    }

    @Test
    fun inTheTestModeTheResultsRetryStartsTheChaptersTestAgainAndAResultWithoutABookCloses() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("key_mode", 2).apply()
        // An empty word list, so the score below is 0 / 0. The false flag is the one that the
        // third test sets true, where it becomes key_not_mastery.
        val screen = Robolectric.buildActivity(TestResultActivity::class.java, TestResultActivity.createIntent(
            context, arrayListOf(), false, "01HBK0000000000000000000B1", arrayListOf("c1"))).also { controllers += it }.setup().get()
        // the content is set when the view model's result comes
        waitFor("the result's header") {
            // The rows and the again button appear only after the view model's result arrives, so
            // each round lays the list out again before looking.
            screen.findViewById<RecyclerView>(R.id.recycler_view)?.apply { measure(0, 0); layout(0, 0, 1080, 5000) }
            screen.findViewById<android.view.View>(R.id.again_button) != null
        }
        assertEquals("正解数 0 / 0", screen.findViewById<TextView>(R.id.correct_count_text_view).text.toString())
        screen.findViewById<android.view.View>(R.id.again_button).performClick()
        val again = shadowOf(screen).nextStartedActivity
        assertEquals(TestActivity::class.java.name, again.component?.className)
        // The retry carries over the book id and the chapter ids.
        assertEquals("01HBK0000000000000000000B1", again.getStringExtra("key_book_id"))
        assertEquals(arrayListOf("c1"), again.getSerializableExtra("key_chapter_ids"))
        assertTrue(screen.isFinishing)

        // With no book id in the intent, the result screen finishes at once.
        val noBook = Robolectric.buildActivity(TestResultActivity::class.java,
            Intent(context, TestResultActivity::class.java).putExtra("key_learn_words", arrayListOf<HistoryItem>())).also { controllers += it }.setup().get()
        assertTrue(noBook.isFinishing)
    }

    @Test
    fun aNotMasteredResultsRetryStartsATestThatStaysOpen() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("key_mode", 2).apply()
        val screen = Robolectric.buildActivity(TestResultActivity::class.java, TestResultActivity.createIntent(
            context, arrayListOf(), true, "01HBK0000000000000000000B1", arrayListOf("c1"))).also { controllers += it }.setup().get()
        waitFor("the result's header") {
            screen.findViewById<RecyclerView>(R.id.recycler_view)?.apply { measure(0, 0); layout(0, 0, 1080, 5000) }
            screen.findViewById<android.view.View>(R.id.again_button) != null
        }
        screen.findViewById<android.view.View>(R.id.again_button).performClick()
        val again = shadowOf(screen).nextStartedActivity
        // The retry intent is used to build the TestActivity it names.
        val test = Robolectric.buildActivity(TestActivity::class.java, again).also { controllers += it }.setup().get()
        assertTrue(again.getBooleanExtra("key_not_mastery", false))
        assertFalse(test.isFinishing)
    }
}
