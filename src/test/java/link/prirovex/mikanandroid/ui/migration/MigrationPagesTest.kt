/*
 * Drives the migration navigation graph inside HomeActivity against a local BackendServer. A
 * NavHostFragment for navigation_migration is added over the activity's content. Tapping the start
 * button moves to the loading page, whose progress is polled until it reaches 50 and then until
 * the graph reaches the end page. stop() signs out, destroys the activity, stops the server and
 * resets WorkManager's delegate and static instance, so the next test starts fresh.
 */
package link.prirovex.mikanandroid.ui.migration

import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.auth.FirebaseAuth
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.time.Duration

/** The older migration pages in their graph (navigation_migration), shown in the app's activity that hosts its fragments: start, the move on the backend stand-in, end. */
@RunWith(AndroidJUnit4::class)
class MigrationPagesTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and
     * property value.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    /**
     * Only the controller is built here; the test's setup() creates the activity, and stop() takes
     * it down.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        FirebaseAuth.getInstance().signOut()
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // Reflection clears WorkManagerImpl's static default instance, so the next test
        // initializes WorkManager again instead of reusing this one.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls up to 400 rounds, each advancing looper time by 250 ms and sleeping 10 ms. On timeout
     * it returns silently, so the assertion that follows reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(10)
        }
    }

    @Test
    fun theStartButtonMovesTheDataAndEndsOnTheInquiryPage() {
        FirebaseAuth.getInstance().signInAnonymously()
        val activity = home.setup().get()
        val host = NavHostFragment.create(R.navigation.navigation_migration)
        // commitNow() attaches the host synchronously, so its start destination is the primary
        // navigation fragment on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val start = host.childFragmentManager.primaryNavigationFragment as MigrationStartFragment
        start.requireView().findViewById<android.view.View>(R.id.button_start).performClick()
        // Runs the posted navigation so the current destination is updated before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.migrationLoadingFragment, host.navController.currentDestination?.id)

        // the backend's job reports half way on its first read, then done
        val loading = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        // The progress bar reaching 50 is the moment to read the description, which must then read
        // "50%".
        idleUntil { loading.findViewById<ProgressBar>(R.id.progress_bar).progress == 50 }
        assertEquals("50%", loading.findViewById<TextView>(R.id.text_description).text.toString())
        idleUntil { host.navController.currentDestination?.id == R.id.migrationEndFragment }
        assertEquals(R.id.migrationEndFragment, host.navController.currentDestination?.id)
        // Idles once more so the end fragment's view exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val end = host.childFragmentManager.primaryNavigationFragment as MigrationEndFragment
        assertTrue(end.requireView().findViewById<TextView>(R.id.inquiry_answer).text.contains("お問い合わせ窓口"))
    }
}
