/*
 * Drives the rank-up test screen under Robolectric against Realm and Firestore seeded with a book
 * whose rank 1 holds two words. Each test calls startTest first: it signs in anonymously, seeds
 * both stores, opens the screen for rank 2's chapter, fills the buttons and progress fields, and
 * waits past the countdown to the first enabled question. Answers are tapped by tag, where tag 1
 * is the right meaning. resultWords then picks up the result screen's intent, and studied reads
 * the signed-in user's studied-chapter documents, so both depend on startTest's sign-in. The
 * @After step drains the main looper and resets process-wide state for the next test.
 */
package link.mikan.mikanandroid.ui.rank_up_test

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.utils.SoundPreferences
import link.prirovex.mikanandroid.legacy.Word2
import link.prirovex.mikanandroid.legacy.ui.rank_up_test.RankUpTestResultActivity
import link.prirovex.mikanandroid.ui.test.TestButton
import ll.Category
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The Firestore-era rank-up test, started by its createIntent: the user's rank's words from the device's store are
 * asked with four choices; all answered right, the target chapter unlocks on the Firestore stand-in, the scope's
 * words keep the answers and the result lists the answered words.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyRankUpTestActivityTest {
    @After
    fun stop() {
        // Drains the main looper before the static state below is reset.
        shadowOf(Looper.getMainLooper()).idle()
        // Signs out the anonymous user that startTest signed in.
        FirebaseAuth.getInstance().signOut()
        (Realm::class.java.getDeclaredField("STORE").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Both WorkManager statics are dropped, so the next activity setup creates its own
        // instance.
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Only id and rank vary: id 3 gives "word3" and its Japanese text. The category "41" matches
     * the Category row seeded in startTest.
     */
    private fun word(id: Int, rank: Int) = Word2(id, "word$id", "単語$id", Word2.Category("41"), rank, 0, false, false, false, 0.0, 0, 0)

    /**
     * Polls for up to 15 seconds. Each round advances the main looper by 50 ms of its clock and
     * sleeps 20 ms of real time, so posted and background work both move on.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20)
        }
        // A condition still false at the deadline fails the test here rather than in a later
        // assert.
        assertTrue(done())
    }

    /**
     * Set by startTest; reading these fields before it runs throws.
     */
    private lateinit var buttons: List<TestButton>
    private lateinit var progress: TextView

    /** The user's book and rank 1 with two words on the device and in Firestore; the test of rank 2's unlock opened. */
    private fun startTest(): LegacyRankUpTestActivity {
        val app: Context = ApplicationProvider.getApplicationContext()
        SoundPreferences.setSoundOn(app, false)
        // studied relies on currentUser being set, so this sign-in must come before any read of
        // results.
        FirebaseAuth.getInstance().signInAnonymously()
        // The current category id 41 is the one the Realm rows and the book's legacy_ids refer to.
        UserManager.getInstance().setCurrentCategory(app, WordCategory("TOEIC 600", id = 41))
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.copyToRealm(Category(41, "TOEIC 600", "toeic600", 2, 1, 2, true, true))
            // Words 1 and 2 are rank 1 and words 3 and 4 are rank 2; only rank 1's two words are
            // asked, hence "1/2".
            listOf(word(1, 1), word(2, 1), word(3, 2), word(4, 2)).forEach { realm.copyToRealm(it) }
        }
        val db = FirebaseFirestore.getInstance()
        // legacy_ids links this Firestore book to the Realm category 41.
        db.document("books/fs-toeic600").set(mapOf("name" to "TOEIC 600", "legacy_ids" to listOf(41)))
        // Each pass writes chapter fs-rank$it, and also word w$it under fs-rank1, so fs-rank1 ends
        // with w1 and w2, whose legacy_id values match Realm words 1 and 2.
        listOf(1, 2).forEach {
            db.document("books/fs-toeic600/chapters/fs-rank$it").set(mapOf("name" to "Rank $it", "order_number" to it,
                "legacy_category_id" to 41, "legacy_rank_id" to it))
            db.document("books/fs-toeic600/chapters/fs-rank1/words/w$it").set(mapOf("legacy_id" to it, "legacy_category_id" to 41,
                "legacy_rank_id" to 1, "english_text" to "word$it", "japanese_text" to "単語$it", "order_number" to it))
        }
        // Opens the book with fs-rank2 as the chapter to unlock and fs-rank1 as the chapter whose
        // words are asked.
        val intent = LegacyRankUpTestActivity.createIntent(app, "fs-toeic600", arrayListOf("fs-rank2"), arrayListOf("fs-rank1"))
        val activity = Robolectric.buildActivity(LegacyRankUpTestActivity::class.java, intent).setup().get()
        // The four answer buttons in screen order; the tests find the right one by tag 1.
        buttons = listOf(R.id.answer_button_1, R.id.answer_button_2, R.id.answer_button_3, R.id.answer_button_4)
            .map { activity.findViewById<TestButton>(it) }
        progress = activity.findViewById(R.id.progress_text_view)
        // the countdown, then the first of the rank's two words with its own meaning among four
        waitFor { progress.text.toString() == "1/2" && buttons[0].isEnabled }
        return activity
    }

    @Suppress("UNCHECKED_CAST")
    private fun resultWords(activity: LegacyRankUpTestActivity): List<Word2> {
        var result: Intent? = null
        // nextStartedActivity removes the intent from Robolectric's queue, so the first non-null
        // one is kept across polls instead of being read again.
        waitFor { result = result ?: shadowOf(activity).nextStartedActivity; result != null }
        assertEquals(RankUpTestResultActivity::class.java.name, result!!.component!!.className)
        // The result screen receives the answered words as a serializable list; the cast is
        // unchecked, hence the suppression above.
        return result!!.getSerializableExtra("key_learn_words") as List<Word2>
    }

    /**
     * The path is relative to the book's studied_chapters under the signed-in user's uid.
     */
    private fun studied(path: String) = FirebaseFirestore.getInstance()
        .document("users/${FirebaseAuth.getInstance().currentUser!!.uid}/studied_books/fs-toeic600/studied_chapters/$path").get().result

    @Test
    fun aTestAnsweredRightToItsEndUnlocksTheTargetChapterAndShowsItsResult() {
        val activity = startTest()
        val first = activity.findViewById<TextView>(R.id.test_question_text_view).text.toString()
        // The two rank-1 words may come in either order.
        assertTrue(first == "word1" || first == "word2")
        // Four distinct choice texts on the four buttons.
        assertEquals(4, buttons.map { it.originalText }.toSet().size)
        buttons.first { it.tag == 1 }.performClick()
        // Waits until the second question is up before answering it.
        waitFor { progress.text.toString() == "2/2" && buttons[0].isEnabled }
        buttons.first { it.tag == 1 }.performClick()

        // Both answers are recorded as right, in order.
        assertEquals(listOf(true, true), resultWords(activity).map { it.isCorrect })
        // the passed test unlocked the target chapter in the user's studied chapters
        assertEquals(true, studied("fs-rank2").getBoolean("has_unlocked"))
        // and the book content of its scope keeps both words answered right
        listOf("w1", "w2").forEach {
            assertEquals(0.4, studied("fs-rank1/studied_words/$it").getDouble("master_ratio")!!, 0.0) // a wrong one: 0.2
        }
    }

    @Test
    fun aWrongAnswerEndsTheTestWithoutUnlocking() {
        val activity = startTest()
        // Any button without tag 1 is a wrong answer.
        buttons.first { it.tag != 1 }.performClick()

        // The test ends at the first wrong answer, so the result holds that one word only.
        assertEquals(listOf(false), resultWords(activity).map { it.isCorrect })
        // a failed test unlocks nothing
        assertEquals(false, studied("fs-rank2").exists())
    }
}
