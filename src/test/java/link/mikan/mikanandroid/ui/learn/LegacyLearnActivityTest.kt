/*
 * Starts a stub backend on a free port, sets the current category to 71 and stores three words of
 * that category in Realm before LegacyLearnActivity is set up from createIntent. The test waits
 * for the progress view to go, taps known once per word, and waits for the finish dialog under its
 * tag. It then checks that WordStore holds every learnt word id. Finally it taps the dialog's test
 * button and checks that LegacyTestActivity receives the learnt words while the learning finishes.
 */
package link.mikan.mikanandroid.ui.learn

import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.model.ScoreDetail
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.ui.learn.finish.LearnFinishDialogFragment
import link.mikan.mikanandroid.ui.test.LegacyTestActivity
import link.prirovex.mikanandroid.domain.entity.Word
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import repository.WordStore
import stubs.backend.BackendServer

/** The legacy card learning, started by its createIntent: the chosen category's words in the device's store are learnt card by card to the finish dialog. */
@RunWith(RobolectricTestRunner::class)
class LegacyLearnActivityTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var learn: ActivityController<LegacyLearnActivity>

    @After
    fun stop() {
        // On the test's normal path the activity is finishing by this point, so only destroy runs.
        if (!learn.get().isFinishing) learn.pause().stop()
        learn.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms each round; on timeout
     * it returns without failing, leaving the next assertion to fail.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theCategorysCardsAreLearntToTheFinishDialog() {
        // Category 71 matches the category id given to each ScoreDetail below, so the activity
        // picks up these three words.
        UserManager.getInstance().setCurrentCategory(context, WordCategory("TOEIC", id = 71))
        val words = listOf("deadline" to "締め切り", "submit" to "提出する", "agenda" to "議題").mapIndexed { i, (en, ja) ->
            ScoreDetail(Word(id = "ll$i", englishText = en, japaneseText = ja), "71")
        }
        Realm.getDefaultInstance().executeTransaction { realm -> words.forEach { realm.copyToRealm(it) } }

        learn = Robolectric.buildActivity(LegacyLearnActivity::class.java,
            LegacyLearnActivity.createIntent(context, "01HBK0000000000000000000B1", arrayListOf("c1"))).setup()
        val activity = learn.get()
        waitUntil { activity.findViewById<View>(R.id.progress).visibility == View.GONE }
        activity.findViewById<View>(R.id.sound_button).performClick()
        // One known tap per word, three in all, each followed by an idle so the next card is in
        // place before the next tap.
        repeat(words.size) {
            activity.findViewById<View>(R.id.known_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        waitUntil { activity.supportFragmentManager.findFragmentByTag("tag_learn_finish_dialog") != null }

        assertTrue(activity.supportFragmentManager.findFragmentByTag("tag_learn_finish_dialog") is LearnFinishDialogFragment)
        // intersect limits the check to these three ids, so other words WordStore holds do not
        // matter; the equality then requires all three.
        assertEquals(words.map { it.wordId }.toSet(), WordStore.words.keys.intersect(words.map { it.wordId }.toSet()))

        // the dialog's test button opens the legacy test with the learnt words, and the learning closes
        val dialog = activity.supportFragmentManager.findFragmentByTag("tag_learn_finish_dialog") as LearnFinishDialogFragment
        dialog.requireView().findViewById<View>(R.id.button_start_test).performClick()
        // Advances the clock one second so posts delayed up to then run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LegacyTestActivity::class.java.name, next.component!!.className)
        @Suppress("UNCHECKED_CAST")
        assertEquals(words.map { it.english }.toSet(), (next.getSerializableExtra(LegacyTestActivity.KEY_LEARN_WORDS) as List<ScoreDetail>).map { it.english }.toSet())
        assertTrue(activity.isFinishing)
    }
}
