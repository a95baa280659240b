/*
 * Checks that a maintenance flag in Firestore sends a returning user's start from
 * SetupUserActivity to MaintenanceActivity, and that the screen shows the end time. The companion
 * starts one local BackendServer for the class and publishes its URL in the backend.url system
 * property before any service is built. The test reports internet connectivity, signs in
 * anonymously, creates a backend user and stores its id in preferences. It then writes the
 * maintenance document, polls for the activity the start launches, builds that activity from the
 * captured Intent and polls its Compose tree for the texts. cleanUp deletes the document and
 * resets WorkManager after each test.
 */
package link.prirovex.mikanandroid.ui.maintenance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.ui.setup.SetupUserActivity
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import remotedatasource.UserRemoteDataSourceImpl
import repository.UserRepositoryImpl
import stubs.backend.BackendServer

/** The maintenance screen as the start's maintenance check opens it. */
@RunWith(RobolectricTestRunner::class)
class MaintenanceActivityTest {

    /**
     * An empty Compose rule attaches to whatever Compose content the activities built later set,
     * rather than launching an activity of its own.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * The single Firestore document the test writes and cleanUp deletes, so every test starts
     * without the maintenance flag.
     */
    private val maintenance = FirebaseFirestore.getInstance().collection("maintenances").document("android")

    @After
    fun cleanUp() {
        maintenance.delete()
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Runs up to 200 rounds: each advances the main looper by 100 ms, then sleeps 50 ms of real
     * time so work on other threads can post back. Returns the first Intent the activity started,
     * or null when none arrives; the caller's !! turns that null into a failure.
     */
    private fun awaitNext(activity: Activity): Intent? {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** A returning user starts while Firestore has maintenance on: the screen opens and shows its end time. */
    @Test
    fun opensFromTheStartAndShowsTheEndTime() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Gives the active network the INTERNET capability so connectivity checks in the start see
        // a usable connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val auth = FirebaseAuth.getInstance().also { it.signInAnonymously() }
        // Creates the user on the local server; the !! fails the test when the response carries no
        // user.
        val backendUser = runBlocking { PrirovexV1ServiceCreator.getService(app).postUser(UserRequest().withUuid("u-maint").withNickname("Mika")) }.user!!
        // commit() writes synchronously, so the id is stored before SetupUserActivity reads
        // preferences.
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putInt("user_id", backendUser.id).commit()
        // Blocks until UserRepositoryImpl's getRemoteBraviNexInfo returns, before the start runs.
        runBlocking { UserRepositoryImpl(app, UserRemoteDataSourceImpl(app, FirebaseFirestore.getInstance(), auth)).getRemoteBraviNexInfo() }
        // The app shows the end time one day after the stored one (MaintenanceInfo).
        val end = LocalDateTime.of(2030, 4, 30, 9, 5, 3).atZone(ZoneId.systemDefault()).toInstant()
        // The write is not awaited, so the polling loops below also give it time to arrive. Per
        // the note above, the asserted text shows the day after the stored end time, at the same
        // hour, minute and second.
        maintenance.set(mapOf("enabled" to true, "end_time" to Timestamp(Date.from(end))))

        // setup() takes the activity through create, start and resume, so its start logic runs
        // here.
        val setup = Robolectric.buildActivity(SetupUserActivity::class.java, SetupUserActivity.createIntent(app)).setup().get()
        val next = awaitNext(setup)!!
        assertEquals(MaintenanceActivity::class.java.name, next.component!!.className)
        val screen = Robolectric.buildActivity(MaintenanceActivity::class.java, next).setup().get()
        // Up to 100 rounds: let Compose settle, advance the looper, and stop as soon as the
        // end-time text is in the tree.
        for (i in 0 until 100) {
            compose.waitForIdle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (compose.onAllNodes(hasText("5月1日 9時 5分 3秒に終了予定です")).fetchSemanticsNodes().isNotEmpty()) break
            Thread.sleep(50)
        }
        // A count of exactly 1 also fails when the text is rendered twice.
        compose.onAllNodes(hasText("5月1日 9時 5分 3秒に終了予定です")).assertCountEquals(1)
        compose.onAllNodes(hasText("ただいまメンテナンス中です")).assertCountEquals(1)
        // The screen has to stay open while maintenance is on.
        assertFalse(screen.isFinishing)
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun start() {
            // Port 0 lets the system choose a free port; baseUrl() then reports the port that was
            // chosen.
            server = BackendServer.start(0)
            System.setProperty("backend.url", server.baseUrl())
        }

        @AfterClass @JvmStatic fun stop() {
            server.stop()
            // Clearing the property keeps later test classes from reaching a server that has
            // stopped.
            System.clearProperty("backend.url")
        }
    }
}
