/*
 * Runs SetupUserViewModel.setUpUser against the stub backend, with the real REST service, a
 * Firestore-backed user repository and the migration check use case. Every other constructor
 * argument is a proxy whose calls return null. The @Config replaces the app's Application class
 * with the plain framework one. The test posts a user, stores its backend id, creates the
 * Firestore user, then pumps the looper until the job completes and checks that the backend's
 * nickname was saved locally. The class-level setup starts one server for all tests and sets
 * "backend.url" before any service is created.
 */
package link.mikan.mikanandroid.ui.setup

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.migration.BraviNexInfoRepositoryImpl
import app.graphql.ApiServiceFactory
import bravinex.CheckBraviNexInfoUseCase
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import remotedatasource.UserRemoteDataSourceImpl
import repository.UserRepositoryImpl
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SetupUserViewModelTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    /** Collaborators setUpUser does not reach before the user is stored: calls do nothing. */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    @Test
    fun setUpStoresTheUsersProfileFromTheBackend() {
        // The same service instance both registers the user here and is handed to the view model
        // below.
        val rails = PrirovexV1ServiceCreator.getService(context)
        val backendUser = runBlocking { rails.postUser(UserRequest().withUuid("u-setup").withNickname("Mika")) }.user!!
        // The id is stored with commit, so it is on disk before setUpUser reads it.
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putInt("user_id", backendUser.id).commit()
        val auth = FirebaseAuth.getInstance().also { it.signInAnonymously() }
        val users = UserRepositoryImpl(context, UserRemoteDataSourceImpl(context, FirebaseFirestore.getInstance(), auth))
        runBlocking { users.getRemoteBraviNexInfo() } // creates the Firestore user, as the terms screen does
        // The arguments are positional, so each real collaborator must sit in its constructor slot
        // and every other slot gets a proxy.
        val viewModel = SetupUserViewModel(
            context, unused(), users, CheckBraviNexInfoUseCase(context, BraviNexInfoRepositoryImpl(ApiServiceFactory().createBraviNexRemoteDatasource(GraphqlClientCreator.create()))), unused(), unused(), unused(),
            unused(), unused(), rails, unused(),
        )

        val job = viewModel.setUpUser()
        // The loop has no timeout. Each pass advances the looper by 500 ms for main-thread
        // continuations, and the 5 ms sleep lets background I/O progress.
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(5)
        }

        // "Mika" is the nickname posted above, so the value must have gone through the backend and
        // back into local preferences.
        assertEquals("Mika", AppPreferences.getInstance().getNickname(context))
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun start() {
            server = BackendServer.start(0)
            System.setProperty("backend.url", server.baseUrl())
        }

        @AfterClass @JvmStatic fun stop() {
            server.stop()
            System.clearProperty("backend.url")
        }
    }
}
