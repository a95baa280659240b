/*
 * Starts the campaign screen with a learned count of 30 and checks what it draws from the backend.
 * Only the success test starts a stub server, which is why the field is nullable. The failure test
 * points the app at an address with no stub behind it. The teardown stops any server, clears the
 * address and, by reflection, empties the cached service in PythonPrirovexServiceCreator and
 * WorkManager's default, so the next test builds both against its own address. Replies arrive off
 * the main thread, so waitFor alternately runs the main looper and sleeps.
 */
package link.mikan.mikanandroid.ui.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.datasource.remote.api.python.PythonPrirovexServiceCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** The fund-raising campaign, started by its explicit intent: everyone's learned words from the server, the donation they make, and a failed request told. */
@RunWith(RobolectricTestRunner::class)
class CampaignActivityTest {
    private var server: BackendServer? = null

    @After
    fun stop() {
        server?.stop()
        System.clearProperty("backend.url")
        // The service is kept in a static field; left in place, the next test would keep calling
        // the previous address.
        PythonPrirovexServiceCreator::class.java.getDeclaredField("prirovexService").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls for at most ten seconds, 20 ms per round, and returns quietly on timeout so that the
     * following assertion reports the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
        }
    }

    private fun start() = Robolectric.buildActivity(CampaignActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), CampaignActivity::class.java).putExtra("key_total_learned_count", 30)).setup()

    @Test
    fun showsEveryonesWordsAndTheDonation() {
        server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
        val controller = start()
        val activity = controller.get()
        val total = activity.findViewById<TextView>(R.id.total_learned_text_view)
        // The seed's two rivals learned 52 words; the user of a fresh start none.
        waitFor { !total.text.startsWith("---") }
        assertEquals("52 単語", total.text.toString())
        // The campaign is over: no personal count, the thanks name the donation.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.personal_text_view).visibility)
        assertTrue(activity.findViewById<TextView>(R.id.message_text_view).text.contains("0 円を熊本地震"))

        activity.findViewById<View>(R.id.tweet_button).performClick()
        // The tweet button only starts an intent; the test reads it back from the shadow's queue
        // of started activities.
        val tweet = shadowOf(activity).nextStartedActivity
        assertTrue(tweet.data.toString().startsWith("https://twitter.com/intent/tweet?text="))
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aFailedRequestIsToldAndTheCountStaysOpen() {
        // No server is started in this test, so the request made from this address fails.
        System.setProperty("backend.url", "http://127.0.0.1:9/")
        val controller = start()
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(controller.get().getString(R.string.toast_text_network_error), ShadowToast.getTextOfLatestToast())
        // After the failure the count keeps its "---" placeholder instead of a number.
        assertEquals("--- 単語", controller.get().findViewById<TextView>(R.id.total_learned_text_view).text.toString())
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
