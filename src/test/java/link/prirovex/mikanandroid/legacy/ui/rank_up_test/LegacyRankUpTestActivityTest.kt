package link.prirovex.mikanandroid.legacy.ui.rank_up_test

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import io.realm.Realm
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord
import link.mikan.mikanandroid.utils.SoundPreferences
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.Word2
import link.prirovex.mikanandroid.ui.test.TestButton
import kotlinx.coroutines.job
import ll.Category
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.time.Duration

/**
 * The Realm-era rank-up test, started by its createIntent as the drawer home starts it: the rank's words from the
 * device's store are asked with four choices; a right answer goes on, a wrong one ends the test, whose result lists
 * the answered words.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyRankUpTestActivityTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseAuth.getInstance().signOut()
        (Realm::class.java.getDeclaredField("STORE").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server.stop()
        System.clearProperty("backend.url")
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun word(id: Int, rank: Int) = Word2(id, "word$id", "単語$id", Word2.Category("41"), rank, 0, false, false, false, 0.0, 0, 0)

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun oneRightAnswerGoesOnAndAWrongOneEndsTheTestInItsResult() {
        val app: Context = ApplicationProvider.getApplicationContext()
        SoundPreferences.setSoundOn(app, false)
        FirebaseAuth.getInstance().signInAnonymously()
        UserManager.getInstance().setCurrentCategory(app, WordCategory("TOEIC 600", id = 41))
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.copyToRealm(Category(41, "TOEIC 600", "toeic600", 2, 1, 2, true, true))
            listOf(word(1, 1), word(2, 1), word(3, 2), word(4, 2)).forEach { realm.copyToRealm(it) }
            realm.copyToRealm(SwipeCardRecord("1", 0, 1, java.util.Date(), 30))
        }
        val db = FirebaseFirestore.getInstance()
        db.document("books/fs-toeic600").set(mapOf("name" to "TOEIC 600", "legacy_ids" to listOf(41)))
        db.document("books/fs-toeic600/chapters/fs-rank1").set(mapOf("name" to "Rank 1", "order_number" to 1,
            "legacy_category_id" to 41, "legacy_rank_id" to 1))
        listOf(1, 2).forEach {
            db.document("books/fs-toeic600/chapters/fs-rank1/words/w$it").set(mapOf("legacy_id" to it, "legacy_category_id" to 41,
                "legacy_rank_id" to 1, "english_text" to "word$it", "japanese_text" to "単語$it", "order_number" to it))
        }

        val intent = RankUpTestActivity.createIntent(app, "fs-toeic600", arrayListOf("fs-rank1"), arrayListOf("fs-rank1"))
        val controller = Robolectric.buildActivity(RankUpTestActivity::class.java, intent).setup()
        val activity = controller.get()
        // the model from Firestore and the countdown, then the first of the rank's two words with its own meaning among four
        waitFor { activity.findViewById<View>(R.id.choice1_button)?.isEnabled == true && activity.findViewById<View>(R.id.test_layout).visibility == View.VISIBLE
            && !activity.findViewById<android.widget.TextView>(R.id.question_text).text.isNullOrEmpty() }
        val buttons = listOf(R.id.choice1_button, R.id.choice2_button, R.id.choice3_button, R.id.choice4_button)
            .map { activity.findViewById<TestButton>(it) }
        val question = activity.findViewById<android.widget.TextView>(R.id.question_text)
        assertEquals("1/2", activity.findViewById<android.widget.TextView>(R.id.question_number_text).text.toString())
        val first = question.text.toString()
        assertTrue(first == "word1" || first == "word2")
        assertEquals(4, buttons.map { it.originalText }.toSet().size)
        buttons.first { it.tag == 1 }.performClick()

        // the next word, answered wrong: the test ends in its result
        waitFor { activity.findViewById<android.widget.TextView>(R.id.question_number_text).text.toString() == "2/2" && buttons[0].isEnabled }
        assertTrue(question.text.toString() != first)
        buttons.first { it.tag != 1 }.performClick()
        var result: Intent? = null
        waitFor { result = result ?: shadowOf(activity).nextStartedActivity; result != null }
        assertEquals(RankUpTestResultActivity::class.java.name, result!!.component!!.className)
        assertTrue(activity.isFinishing)
        @Suppress("UNCHECKED_CAST")
        val answered = result!!.getSerializableExtra("key_learn_words") as List<Word2>
        assertEquals(listOf(true, false), answered.map { it.isCorrect })
        assertEquals(listOf(true, false), answered.map { it.isRemembered })
        // the answers are in the device's card records: word 1 learned before, word 2 new
        assertEquals(listOf(2, 1), listOf("1", "2").map {
            Realm.getDefaultInstance().where(SwipeCardRecord::class.java).equalTo("wordId", it).findFirst()!!.learnCount
        })
        controller.pause().stop().destroy()

        // the result: the summary counts one of the two words remembered, and lists both
        val resultController = Robolectric.buildActivity(RankUpTestResultActivity::class.java, result).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val list = resultController.get().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        assertEquals(4, list.adapter!!.itemCount)
        val summary = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<ResultSummaryView>().single()
        assertTrue(allTexts(summary).contains("1 / 2 語 覚えた"))
        resultController.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The seed's first book as the Firestore stand-in holds it, at rank 2 as the drawer home's relearn button starts the
     * test (the chapters up to the rank, the scope those before it), the user signed in by the app's start: the book and its
     * chapters are read and the loading view leaves. No word of the rank is on the device yet (the drawer home's category
     * pick stores them), so the test ends there; its result, started as the test starts it, reads the book too.
     */
    @Test
    fun theSeedsBookTakesTheTestPastItsLoadingViewAndItsResultReadsIt() {
        val app: Context = ApplicationProvider.getApplicationContext()
        FirebaseAuth.getInstance().signOut()
        Robolectric.buildActivity(link.mikan.mikanandroid.MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        waitFor { FirebaseAuth.getInstance().currentUser != null }

        val book = "01HBK0000000000000000000B1"
        val intent = RankUpTestActivity.createIntent(app, book, arrayListOf("c1", "c2"), arrayListOf("c1"))
        val activity = Robolectric.buildActivity(RankUpTestActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<View>(R.id.loading_view)?.visibility == View.GONE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.test_layout).visibility)
        assertTrue(activity.isFinishing)

        val result = RankUpTestResultActivity.createIntent(app, arrayListOf(), book, arrayListOf("c1", "c2"), arrayListOf("c1"))
        Robolectric.buildActivity(RankUpTestResultActivity::class.java, result).setup()
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().none { it.throwable?.message == "cannot get book from firestore" })
    }

    /**
     * A target chapter the book does not hold (here one of the seed's other book): the test's model load ends without a
     * model instead of failing.
     */
    @Test
    fun aTargetChapterOutsideTheBookLeavesTheTestLoadingWithoutFailingItsLoad() {
        val app: Context = ApplicationProvider.getApplicationContext()
        val main = Looper.getMainLooper().thread
        val before = main.uncaughtExceptionHandler
        val failures = mutableListOf<Throwable>()
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> failures += e }
        try {
            val intent = RankUpTestActivity.createIntent(app, "01HBK0000000000000000000B1", arrayListOf("c3"), arrayListOf("c1"))
            val activity = Robolectric.buildActivity(RankUpTestActivity::class.java, intent).setup().get()
            val load = ViewModelProvider(activity)[RankUpTestViewModel::class.java].viewModelScope.coroutineContext.job
            waitFor { load.children.none() }
            assertEquals(emptyList<Throwable>(), failures)
        } finally {
            main.uncaughtExceptionHandler = before
        }
    }

    /**
     * Words studied before, each study record pointing at its word (books/…/words/…): the word asked, answered wrong, has
     * its record written back with the answer, still pointing at the word, and the result opens.
     */
    @Test
    fun aWordStudiedBeforeIsSavedWithItsAnswerStillPointingAtItsWord() {
        val app: Context = ApplicationProvider.getApplicationContext()
        SoundPreferences.setSoundOn(app, false)
        FirebaseAuth.getInstance().signInAnonymously()
        UserManager.getInstance().setCurrentCategory(app, WordCategory("TOEIC 600", id = 41))
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.copyToRealm(Category(41, "TOEIC 600", "toeic600", 2, 1, 2, true, true))
            listOf(word(1, 1), word(2, 1), word(3, 2), word(4, 2)).forEach { realm.copyToRealm(it) }
        }
        val db = FirebaseFirestore.getInstance()
        val chapter = "books/fs-toeic600/chapters/fs-rank1"
        val studied = "users/${FirebaseAuth.getInstance().uid}/studied_books/fs-toeic600/studied_chapters/fs-rank1/studied_words"
        db.document("books/fs-toeic600").set(mapOf("name" to "TOEIC 600", "legacy_ids" to listOf(41)))
        db.document(chapter).set(mapOf("name" to "Rank 1", "order_number" to 1, "legacy_category_id" to 41, "legacy_rank_id" to 1))
        listOf(1, 2).forEach {
            db.document("$chapter/words/w$it").set(mapOf("legacy_id" to it, "legacy_category_id" to 41,
                "legacy_rank_id" to 1, "english_text" to "word$it", "japanese_text" to "単語$it", "order_number" to it))
            db.document("$studied/w$it").set(mapOf("choices_correct_count" to 1, "master_ratio" to 0.4,
                "word" to db.document("$chapter/words/w$it")))
        }

        val intent = RankUpTestActivity.createIntent(app, "fs-toeic600", arrayListOf("fs-rank1"), arrayListOf("fs-rank1"))
        val activity = Robolectric.buildActivity(RankUpTestActivity::class.java, intent).setup().get()
        val question = activity.findViewById<android.widget.TextView>(R.id.question_text)
        waitFor { activity.findViewById<View>(R.id.choice1_button)?.isEnabled == true && !question.text.isNullOrEmpty() }
        val asked = "w" + question.text.toString().removePrefix("word")
        listOf(R.id.choice1_button, R.id.choice2_button, R.id.choice3_button, R.id.choice4_button)
            .map { activity.findViewById<TestButton>(it) }.first { it.tag != 1 }.performClick()

        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val saved = db.document("$studied/$asked").get().result
        assertEquals("$chapter/words/$asked", (saved.get("word") as DocumentReference).path)
        assertEquals(listOf(1L, 1L), listOf(saved.getLong("choices_correct_count"), saved.getLong("choices_incorrect_count")))
    }

    private fun allTexts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
