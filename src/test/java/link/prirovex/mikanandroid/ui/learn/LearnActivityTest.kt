/*
 * Starts LearnActivity from the intent built by createIntent, for a book and its chapter ids, and
 * drives it against a local backend. The tests poll the main looper until cards or the finish
 * dialog appear, then press the answer buttons. A short time limit is avoided by writing a
 * one-minute limit into the default shared preferences before launch. Teardown closes the activity
 * before stopping the server and resets WorkManager's static instance.
 */
package link.prirovex.mikanandroid.ui.learn

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.ui.learn.finish.LearnFinishDialogFragment
import link.prirovex.mikanandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.time.Duration

/** The older card learning: a chapter's words from the backend are learnt card by card, one not known comes round again, to the finish dialog; a chapter without words closes with a notice. */
@RunWith(RobolectricTestRunner::class)
class LearnActivityTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * This is only assigned inside a test, so teardown wraps its use in runCatching. A test that
     * fails before assigning it would otherwise throw again in teardown.
     */
    private lateinit var controller: ActivityController<LearnActivity>

    @After
    fun stop() {
        runCatching { controller.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Each round moves the main looper's clock on by 300 ms and sleeps 20 ms of real time, so
     * background network work can finish. After 10 s of real time it gives up silently, and the
     * assertion that follows decides the result.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            Thread.sleep(20)
        }
    }

    /**
     * The deck's last child is the card on top. The result is null while the deck is missing or
     * empty, which is the condition waitUntil polls on.
     */
    private fun topCardText(activity: LearnActivity): String? {
        val deck = activity.findViewById<link.prirovex.mikanandroid.ui.learn.card.SwipeDeck>(R.id.swipe_deck) ?: return null
        return deck.getChildAt(deck.childCount - 1)?.findViewById<TextView>(R.id.english_text_view)?.text?.toString()
    }

    private fun press(activity: LearnActivity, button: Int) {
        activity.findViewById<Button>(button).performClick()
        // Moving the looper on 500 ms lets the work posted after the tap run before the next card
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun aChaptersWordsAreLearntCardByCardToTheFinishDialog() {
        // a minute a card (the settings' time limit), so that no card runs out of time while the test works
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("test_time_limit", 60_000).commit()
        val intent = LearnActivity.createIntent(context, "01HBK0000000000000000000B1", arrayListOf("c1"))
        controller = Robolectric.buildActivity(LearnActivity::class.java, intent).setup()
        val activity = controller.get()
        waitUntil { topCardText(activity) != null }
        assertEquals("deadline", topCardText(activity))
        // The counter reads "1 / 4": the first of c1's four words.
        assertEquals("1 / 4", activity.findViewById<TextView>(R.id.count_text).text.toString())

        // not known: the card goes under the stack and comes round again after the others
        press(activity, R.id.incorrect_button)
        assertEquals("submit", topCardText(activity))
        val seen = mutableListOf<String>()
        // Four presses take submit, colleague and urgent off the stack, then deadline, which was
        // sent under it.
        repeat(4) {
            waitUntil { topCardText(activity) != null }
            seen += topCardText(activity)!!
            press(activity, R.id.correct_button)
        }
        assertEquals("deadline", seen.last())

        waitUntil { activity.supportFragmentManager.findFragmentByTag("tag_learn_finish_dialog") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("tag_learn_finish_dialog") as LearnFinishDialogFragment
        shadowOf(Looper.getMainLooper()).idle()
        val root = dialog.requireView()
        // The test button counts all 4 words.
        assertEquals("テストを始める（4語）", root.findViewById<Button>(R.id.button_start_test).text.toString())
        assertFalse(root.findViewById<Button>(R.id.button_learn_again).isEnabled)
    }

    @Test
    fun aSubscribersCardsComeShuffled() {
        // the membership LearnActivity reads is the user's plan as the app keeps it: a member's cards are shuffled
        link.mikan.mikanandroid.data.model.AppPreferences.getInstance().setSubscriptionStatus(context, app.study.input.SubscriptionStatus.pro)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("test_time_limit", 60_000).commit()
        val intent = LearnActivity.createIntent(context, "01HBK0000000000000000000B1", arrayListOf("c1", "c2"))
        controller = Robolectric.buildActivity(LearnActivity::class.java, intent).setup()
        val activity = controller.get()
        val seen = mutableListOf<String>()
        // The 7 cards are c1's four words and c2's three. Comparing the sorted lists checks that
        // the same words came, and the final check checks that their order changed.
        repeat(7) {
            waitUntil { topCardText(activity) != null }
            seen += topCardText(activity)!!
            press(activity, R.id.correct_button)
        }
        val inOrder = listOf("deadline", "submit", "colleague", "urgent", "itinerary", "depart", "luggage")
        assertEquals(inOrder.sorted(), seen.sorted())
        assertTrue(seen != inOrder)
    }

    @Test
    fun aChapterWithoutWordsSaysSoAndCloses() {
        // This chapter of book B2 has no words for the card learning.
        val intent = LearnActivity.createIntent(context, "01HBK0000000000000000000B2", arrayListOf("01HEK000000000000000000001"))
        controller = Robolectric.buildActivity(LearnActivity::class.java, intent).setup()
        // The activity shows its toast and finishes by itself; the test only waits for
        // isFinishing.
        waitUntil { controller.get().isFinishing }
        assertTrue(controller.get().isFinishing)
        assertEquals("出題できる単語がありません", ShadowToast.getTextOfLatestToast())
    }
}
