/*
 * Checks where SetupUserActivity sends a returning user. It uses a stub REST backend shared by the
 * whole class, the Firebase singletons, and a compose rule for the Compose-based migration screen.
 * Before each test, a user is made that has an internet connection, an anonymous sign-in, a
 * backend id stored in preferences and a Firestore user, and the maintenance document is deleted.
 * Each test then sets one condition (a running migration, or active maintenance), starts the setup
 * screen, and polls for the activity it starts next. Cleanup deletes the maintenance document
 * again and clears WorkManager's delegate.
 */
package link.mikan.mikanandroid.ui.setup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.graphql.ApiServiceFactory
import app.migration.BraviNexInfoRepositoryImpl
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.ui.migration.BraviNexActivity
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest
import link.prirovex.mikanandroid.ui.maintenance.MaintenanceActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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

/** The start's checks after MainActivity hands a returning user to the setup screen: migration and maintenance. */
@RunWith(RobolectricTestRunner::class)
class SetupUserActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * Before, after and the maintenance test all use this one document, maintenances/android, so
     * what one test writes there is deleted around every test.
     */
    private val maintenance = FirebaseFirestore.getInstance().collection("maintenances").document("android")

    /** A returning user: signed in, known to the REST backend and to Firestore. */
    @Before
    fun returningUser() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The shadowed active network gets the internet capability, so the start's connectivity
        // check treats the device as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val auth = FirebaseAuth.getInstance().also { it.signInAnonymously() }
        // The !! makes setup fail at once if the backend's response carries no user.
        val backendUser = runBlocking { PrirovexV1ServiceCreator.getService(app).postUser(UserRequest().withUuid("u-start").withNickname("Mika")) }.user!!
        // commit writes synchronously, so the id is stored before the setup screen reads it.
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putInt("user_id", backendUser.id).commit()
        // Reading the remote info through the real repository creates the user's Firestore
        // document, which the start expects a returning user to have.
        runBlocking { UserRepositoryImpl(app, UserRemoteDataSourceImpl(app, FirebaseFirestore.getInstance(), auth)).getRemoteBraviNexInfo() }
        maintenance.delete() // no maintenance document: the start goes on
    }

    @After
    fun cleanUp() {
        // Deleting again keeps a document written by maintenanceStopsTheStart from reaching a
        // later test.
        maintenance.delete()
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Each of the 200 rounds advances the main looper by 100 ms and sleeps 50 ms of real time, so
     * the wait lasts at most about 20 s of looper time. It returns null if nothing starts, and the
     * callers' !! then fails.
     */
    private fun awaitNext(activity: Activity): Intent? {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun setup(): Activity =
        Robolectric.buildActivity(SetupUserActivity::class.java, SetupUserActivity.createIntent(app)).setup().get()

    /** A migration the backend reports as running opens the migration screen, which follows it to its end and offers the restart. */
    @Test
    fun runningMigrationIsFollowedToItsEnd() {
        // The migration is started on the backend before the setup screen is built, so the start
        // finds it already running.
        runBlocking { BraviNexInfoRepositoryImpl(ApiServiceFactory().createBraviNexRemoteDatasource(GraphqlClientCreator.create())).executeMigration() }
        val next = awaitNext(setup())!!
        assertEquals(BraviNexActivity::class.java.name, next.component!!.className)
        // The migration screen is built from the intent the start produced, so its extras are
        // exactly those the start passed.
        val migration = Robolectric.buildActivity(BraviNexActivity::class.java, next).setup().get()
        // Up to 100 rounds, each advancing the looper by a second, run until the restart label
        // appears. If it never does, the click below fails.
        for (i in 0 until 100) {
            compose.waitForIdle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (compose.onAllNodes(hasText("再起動する")).fetchSemanticsNodes().isNotEmpty()) break
            Thread.sleep(50)
        }
        compose.onNodeWithText("再起動する").performClick()
        // Tapping restart must finish the migration screen.
        assertTrue(migration.isFinishing)
    }

    /** Maintenance switched on in Firestore sends the start to the maintenance screen. */
    @Test
    fun maintenanceStopsTheStart() {
        // The end time is 3 600 000 ms, one hour, after now, so the maintenance window is still
        // open when the start reads it.
        maintenance.set(mapOf("enabled" to true, "end_time" to Timestamp(Date(System.currentTimeMillis() + 3_600_000))))
        assertEquals(MaintenanceActivity::class.java.name, awaitNext(setup())!!.component!!.className)
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun start() {
            // Port 0 lets the OS pick a free port, and baseUrl reports the port actually chosen.
            server = BackendServer.start(0)
            System.setProperty("backend.url", server.baseUrl())
        }

        @AfterClass @JvmStatic fun stop() {
            server.stop()
            System.clearProperty("backend.url")
        }
    }
}
