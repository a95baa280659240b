/*
 * Covers the online test screens under Robolectric against a local BackendServer, reading each
 * test through PrirovexV1ServiceCreator so the screens get the objects the backend serves. The
 * first test follows detail, OnlineTestActivity, OnlineTestResultActivity and ranking by capturing
 * each started Intent and building the next activity from it. The others check that back during a
 * question shows a quit dialog, and that a retry of test 2 shows the server's message as a toast
 * and starts nothing. waitFor mixes main-looper time with real sleeps for up to 15 s, and stop()
 * resets WorkManager's delegate and static instance.
 */
package link.prirovex.mikanandroid.ui.online_exam

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.google.gson.Gson
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.OnlineTestResult
import link.prirovex.mikanandroid.legacy.HistoryItem
import link.prirovex.mikanandroid.ui.test.TestButton
import link.prirovex.mikanandroid.ui.word_list.WordAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.time.Duration

/** The online test: started from its detail, asked from its coverage's words, answered to its result, which opens the ranking. */
@RunWith(RobolectricTestRunner::class)
class OnlineTestActivityTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun stop() {
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Loops until the condition holds or 15 s of wall time pass, advancing the looper by 50 ms and
     * sleeping 10 ms per round. It never fails by itself; the assertions after it do.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * blockingGet() waits for the list on the calling thread; first throws when no test has the
     * given id.
     */
    private fun test(id: Int) = PrirovexV1ServiceCreator.getService(context).tests.blockingGet().tests.first { it.id == id }

    @Test
    fun theDetailStartsTheTestWhichIsAnsweredToItsResult() {
        val detail = Robolectric.buildActivity(OnlineTestDetailActivity::class.java, OnlineTestDetailActivity.createIntent(context, test(1))).setup().get()
        detail.findViewById<Button>(R.id.start_button).performClick()
        var started: Intent? = null
        // nextStartedActivity hands each Intent out only once, so the lambda stores it in started
        // as it is read.
        waitFor { shadowOf(detail).nextStartedActivity?.also { started = it } != null }
        val screen = Robolectric.buildActivity(OnlineTestActivity::class.java, started).setup().get()
        val question = screen.findViewById<TextView>(R.id.question_text)
        // Each answer button is a TestButton whose tag marks its choice; the code below treats the
        // button tagged 1 as the right meaning.
        val buttons = listOf(R.id.answer_button_1, R.id.answer_button_2, R.id.answer_button_3, R.id.answer_button_4).map { screen.findViewById<TestButton>(it) }

        // After the rank-up intro the first word is asked; its right meaning is on the button tagged 1.
        waitFor { question.text.isNotEmpty() }
        val first = question.text.toString()
        buttons.first { it.tag == 1 }.performClick()
        // Waits until the next question has replaced the first and all four buttons are enabled
        // again before the second answer is given.
        waitFor { question.text.toString() != first && buttons.all { it.isEnabled } }
        assertNotEquals("", question.text.toString())
        // Any button not tagged 1 gives the wrong answer to the second question.
        buttons.first { it.tag != 1 }.performClick()

        var result: Intent? = null
        waitFor { shadowOf(screen).nextStartedActivity?.also { result = it } != null }
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val answered = result!!.getSerializableExtra("key_answered_words") as List<HistoryItem>
        // One right answer and then one wrong one, in the order they were given.
        assertEquals(listOf(true, false), answered.map { it.isCorrect })
        // The first answer's grade decides the expected score: for example GREAT gives 12, so
        // score_text_view must read "12点". getValue throws for any other grade.
        val points = mapOf("EXCELLENT" to 15, "GREAT" to 12, "GOOD" to 10).getValue(answered[0].grade)

        val resultScreen = Robolectric.buildActivity(OnlineTestResultActivity::class.java, result).setup().get()
        val list = resultScreen.findViewById<RecyclerView>(R.id.recycler_view)
        // Both answered words are listed on the result screen.
        assertEquals(2, (list.adapter as WordAdapter).wordCount())
        assertEquals("${points}点", resultScreen.findViewById<TextView>(R.id.score_text_view).text.toString())
        assertEquals("10点", resultScreen.findViewById<TextView>(R.id.good_score_text_view).text.toString())
        assertEquals("受験者 3人", resultScreen.findViewById<TextView>(R.id.user_count_text_view).text.toString())

        resultScreen.findViewById<Button>(R.id.show_ranking_button).performClick()
        // The ranking is started directly from the result screen, with no waiting.
        assertEquals(OnlineTestRankingActivity::class.java.name, shadowOf(resultScreen).nextStartedActivity.component!!.className)
    }

    @Test
    fun backDuringAQuestionAsksWhetherToQuit() {
        // Gets a qualification for test 1 from the backend so OnlineTestActivity can be opened
        // directly, skipping the detail screen.
        val qualification = PrirovexV1ServiceCreator.getService(context).postTestQualification(1).blockingGet()!!.testQualification!!
        val screen = Robolectric.buildActivity(OnlineTestActivity::class.java, OnlineTestActivity.createIntent(context, test(1), qualification)).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.question_text).text.isNotEmpty() }
        screen.onBackPressed()
        // takeIf { it.isShowing } rejects a dialog that was already dismissed; the quit button
        // must be inside the one on screen.
        assertNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.quit_button))
    }

    @Test
    fun aRetryOfAClosedTestIsRefusedWithTheServersMessage() {
        // A result parsed by Gson from the JSON shape the API uses, with a score of 25, rank 1 and
        // one examinee.
        val scored = Gson().fromJson("""{"score": 25, "rank": 1, "user_count": 1}""", OnlineTestResult::class.java)
        val resultScreen = Robolectric.buildActivity(OnlineTestResultActivity::class.java,
            OnlineTestResultActivity.createIntent(context, ArrayList(), test(2), scored)).setup().get()
        // Retrying asks the backend about test 2, which answers with the message "closed".
        resultScreen.findViewById<Button>(R.id.restart_test_button).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("closed", ShadowToast.getTextOfLatestToast())
        // A refused retry must leave no started activity behind.
        assertNull(shadowOf(resultScreen).nextStartedActivity)
    }
}
