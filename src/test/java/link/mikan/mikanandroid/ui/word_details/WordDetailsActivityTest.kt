/*
 * Starts WordDetailsActivity over a local backend server and checks the view model's state and the
 * Compose text in three cases: a successful lookup, a failed lookup followed by an offline retry,
 * and an explanation passed in the intent. Network availability is driven by calling the
 * connectivity callbacks registered during setup, so each test calls network only after setup.
 * State is read through ViewModelProvider on the activity, which returns the activity's own view
 * model instance.
 */
package link.mikan.mikanandroid.ui.word_details

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.study.input.SubscriptionStatus
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.word_details.WeblioLookupState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import stubs.backend.BackendServer

/** The word details screen, started as Android starts it (an explicit intent with the extras it reads), over the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WordDetailsActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Built at field time but not started, with a book id, chapter c1, word id w2 and the word
     * submit. It is a var so a test can swap in a differently built activity.
     */
    private var details = Robolectric.buildActivity(WordDetailsActivity::class.java,
        Intent(context, WordDetailsActivity::class.java).putExtra(WordDetailsActivity.KEY_BOOK_ID, "01HBK0000000000000000000B1")
            .putExtra(WordDetailsActivity.KEY_CHAPTER_ID, "c1").putExtra(WordDetailsActivity.KEY_WORD_ID, "w2")
            .putExtra(WordDetailsActivity.KEY_WORD, "submit"))

    @After
    fun stop() {
        // Every test has called setup, so the full pause, stop, destroy sequence applies.
        details.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Calls onAvailable or onLost on each network callback registered at that moment, all with
     * network id 1. Callbacks registered later receive nothing.
     */
    private fun network(available: Boolean) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach {
            if (available) it.onAvailable(ShadowNetwork.newInstance(1)) else it.onLost(ShadowNetwork.newInstance(1))
        }
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * Reads the current state on each call, so the polling lambdas see updates.
     */
    private fun state() = ViewModelProvider(details.get())[WordDetailsViewModel::class.java].state

    @Test
    fun aWordsExplanationIsLoadedOnceTheNetworkIsThere() {
        AppPreferences.getInstance().setSubscriptionStatus(context, SubscriptionStatus.free)
        details.setup()
        // The callbacks exist only after setup, so availability is signalled afterwards, which
        // lets the lookup run.
        network(true)
        waitUntil { state().explanationHtml != null }
        // Passing the HTML as the message shows it on failure. The check is only that it mentions
        // submit.
        assertTrue(state().explanationHtml!!, state().explanationHtml!!.contains("submit"))
        assertEquals(WeblioLookupState.NONE, state().errorType)
        assertTrue(compose.onAllNodesWithText("単語詳細").fetchSemanticsNodes().isNotEmpty())
        // a free user's lookup with an explanation counts towards the month's tally
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("wordDetailsCount", 0))
    }

    @Test
    fun aFailedLookupShowsTheRetryScreenAndRetryingOfflineFetchesNothing() {
        // With the server stopped before setup, the first lookup fails.
        server.stop()
        details.setup()
        network(true)
        waitUntil { compose.onAllNodesWithText("読み込みに失敗しました").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(WeblioLookupState.ERROR, state().errorType)
        assertEquals(null, state().explanationHtml)
        // offline, the retry stays on the error without a lookup
        network(false)
        shadowOf(Looper.getMainLooper()).idle()
        // Clicks the first node with the retry text.
        compose.onAllNodesWithText("再読み込み")[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WeblioLookupState.ERROR, state().errorType)
        // isOnline follows the earlier onLost call.
        assertEquals(false, state().isOnline)
    }

    @Test
    fun anExplanationHandedInIsShownWithoutALookup() {
        // With the server stopped, no lookup could succeed, so the NONE state and the HTML come
        // from the intent alone. This intent has no book, chapter or word id.
        server.stop()
        details = Robolectric.buildActivity(WordDetailsActivity::class.java, Intent(context, WordDetailsActivity::class.java)
            .putExtra(WordDetailsActivity.KEY_WORD, "submit").putExtra(WordDetailsActivity.KEY_EXPLANATION_HTML, "<p>提出する</p>")).setup()
        network(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("<p>提出する</p>", state().explanationHtml)
        assertEquals(WeblioLookupState.NONE, state().errorType)
    }
}
