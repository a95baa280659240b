/*
 * Tests the speaking exam screen with a local BackendServer per test instance. Each test grants
 * the microphone permission, picks the Japanese-to-English quiz type and seeds words into the
 * default Realm before calling setup(). It then plays results into Robolectric's shadow speech
 * recognizer and steps the main looper past the pause between words. The first test follows the
 * exam into its result screen, which loads book content from the server and lists each word with
 * its grade.
 */
package link.prirovex.mikanandroid.ui.speaking

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import io.realm.Realm
import link.mikan.mikanandroid.legacy.ui.speaking.SpeakingExamResultActivity
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.Word2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import stubs.backend.BackendServer
import java.time.Duration

/** The speaking exam, started by its createIntent's extras on words seeded in the device's store, over the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SpeakingExamActivityTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Only built here; setup() is left to each test so it runs after the words and preferences are
     * in place.
     */
    private val exam = Robolectric.buildActivity(SpeakingExamActivity::class.java,
        SpeakingExamActivity.createIntent(context, "01HBK0000000000000000000B1", arrayListOf("c1")))

    @After
    fun stop() {
        // Tears down the exam before the server stops, so its last calls still reach it.
        exam.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Each round moves the main looper's clock 100 ms, so the 1.5 s pause takes about 15 rounds.
     * Gives up after 10 s without failing; the caller asserts.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // the exam waits 1.5 s on each result before the next word
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun text(id: Int) = exam.get().findViewById<TextView>(id).text.toString()

    @Test
    fun theSpokenAndGivenUpWordsAreGradedToTheResult() {
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // With this quiz type the question shows the Japanese, and the English spelling is the
        // expected answer.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("quiz_type", "JapaneseToEnglish").apply()
        // Three words with ids 11 to 13, matching the 1/3 to 3/3 progress below.
        Realm.getDefaultInstance().executeTransaction { realm ->
            listOf(Word2(11, "deadline", "締め切り", Word2.Category("normal"), 1, 0, false, false, false, 0.0, 0, 0),
                Word2(12, "submit the report", "報告書を提出する", Word2.Category("normal"), 1, 0, false, false, false, 0.0, 0, 0),
                Word2(13, "schedule", "予定", Word2.Category("normal"), 1, 0, false, false, false, 0.0, 0, 0))
                .forEach { realm.copyToRealm(it) }
        }
        exam.setup()
        idleUntil { text(R.id.progress_text) == "1/3" }
        assertEquals("締め切り", text(R.id.question_text))
        // the recogniser hears the word: graded right
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // The ready callback is fired before each result, as a real recognizer would.
        recognizer.triggerOnReadyForSpeech(Bundle())
        // An exact match with 0.9 confidence grades EXCELLENT, as the result screen shows later.
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("deadline"))
            putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, floatArrayOf(0.9f))
        })
        idleUntil { text(R.id.progress_text) == "2/3" }
        assertEquals("1問連続正解中", text(R.id.streak_text))
        // only the article is missed, with no confidence given: still right, a grade lower
        recognizer.triggerOnReadyForSpeech(Bundle())
        // Two of the three words, with no confidence array, still count as right (the streak rises
        // to 2) but grade GOOD.
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("submit report"))
        })
        idleUntil { text(R.id.progress_text) == "3/3" }
        assertEquals("2問連続正解中", text(R.id.streak_text))
        // the last is given up on the screen: graded wrong, and the exam ends
        exam.get().findViewById<android.view.View>(R.id.give_up_button).performClick()
        idleUntil { exam.get().isFinishing }
        assertTrue(exam.get().isFinishing)
        // the result screen lists the words with what was heard and the grade
        val intent = shadowOf(exam.get()).nextStartedActivity
        assertEquals(SpeakingExamResultActivity::class.java.name, intent.component?.className)
        val result = Robolectric.buildActivity(SpeakingExamResultActivity::class.java, intent).setup()
        try {
            // the result loads the chapters' book content from the backend (its check boxes mark words on it)
            val bookContent = SpeakingExamResultActivity::class.java.getDeclaredField("bookContent").apply { isAccessible = true }
            idleUntil { bookContent.get(result.get()) != null }
            assertNotNull(bookContent.get(result.get()))
            val list = result.get().findViewById<RecyclerView>(R.id.recycler_view)
            list.measure(0, 0)
            list.layout(0, 0, 1080, 4000)
            // Rows without a word_english view are other list items and are dropped, so only word
            // rows are compared.
            val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.word_english) != null }
            assertEquals(listOf("deadline", "submit the report", "schedule"), rows.map { it.findViewById<TextView>(R.id.word_english).text.toString() })
            // Each row shows its grade followed by what was heard, in the order asked.
            assertEquals(listOf("EXCELLENT deadline", "GOOD submit report", "BAD"), rows.map { it.findViewById<TextView>(R.id.recognized_text).text.toString() })
            assertEquals("正解数 2 / 3", result.get().findViewById<TextView>(R.id.correct_count_text_view).text.toString())
        } finally {
            // Runs even when an assertion fails, so the result screen is torn down before the
            // exam's @After.
            result.pause().stop().destroy()
        }
    }

    @Test
    fun aHeardTextEndingInASpaceIsGraded() {
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("quiz_type", "JapaneseToEnglish").apply()
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.copyToRealm(Word2(21, "deadline", "締め切り", Word2.Category("normal"), 1, 0, false, false, false, 0.0, 0, 0))
        }
        exam.setup()
        // Checks only the prefix, so the count after the slash is left open.
        idleUntil { text(R.id.progress_text).startsWith("1/") }
        assertTrue(text(R.id.progress_text).startsWith("1/"))
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        recognizer.triggerOnReadyForSpeech(Bundle())
        // the trailing space splits off an empty word, which is no number
        recognizer.triggerOnResults(Bundle().apply {
            // The visibility is checked right after this call with no idling, so the grade must be
            // shown within the callback.
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("deadline "))
        })
        // graded: the answer's mark is shown
        assertEquals(android.view.View.VISIBLE, exam.get().findViewById<android.view.View>(R.id.result_image).visibility)
    }
}
