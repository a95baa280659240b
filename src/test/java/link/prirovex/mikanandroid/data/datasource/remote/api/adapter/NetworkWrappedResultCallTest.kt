/*
 * Checks NetworkWrappedResultCallAdapterFactory against a local JDK HttpServer. A 503 reply must
 * reach the repository as AppError.ApiError with its status and body. A 200 reply already read
 * before the coroutine could suspend must still come back as a successful Result. One server per
 * test instance serves both tests, and the server, the backend.url property and the WorkManager
 * delegate are reset after each test.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.adapter

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.impl.WorkManagerImpl
import com.google.common.util.concurrent.MoreExecutors
import com.sun.net.httpserver.HttpServer
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.data.datasource.remote.api.error.AppError
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.PrirovexAPIService
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The app's REST clients hand a server error of a Result call back as the app's error type, with the status and body. */
@RunWith(AndroidJUnit4::class)
class NetworkWrappedResultCallTest {
    /**
     * Port 0 lets the OS pick a free port. The root context answers any path that has no more
     * specific context.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The declared length of 11 is the byte count of "maintenance", so the client reads
        // exactly that body with the 503 status.
        createContext("/") { x -> x.sendResponseHeaders(503, 11); x.responseBody.use { it.write("maintenance".toByteArray()) } }
        start()
    }

    @After
    fun stop() {
        server.stop(0)
        // Cleared so a later test never reads a port from a server that is already stopped.
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun aServerErrorComesBackAsApiError() = runBlocking {
        // Set before the application component is fetched, so the app's REST clients are pointed
        // at this server.
        System.setProperty("backend.url", "http://127.0.0.1:${server.address.port}/")
        val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        // If the call succeeds or fails with another error type, the cast throws and the test
        // fails. The 30 is only passed through.
        val error = component.brabeBexRepository.postTimeAdd(app, 30).exceptionOrNull() as AppError.ApiError
        // Comparing pairs checks the status, as the string "503", and the raw body in one
        // assertion.
        assertEquals("503" to "maintenance", error.code to error.errorMessage)
    }

    @Test
    fun aTokenThatComesBeforeTheCallerSuspendsIsStillItsResult() = runBlocking {
        // "/v1/token" is more specific than "/", so only this path gets 200. A length of 0 sends
        // the body chunked.
        server.createContext("/v1/token") { x -> x.sendResponseHeaders(200, 0); x.responseBody.use { it.write("{\"token\":\"t1\"}".toByteArray()) } }
        // Each call runs on the caller's thread, so its reply is in before Retrofit's await could suspend.
        val client = OkHttpClient.Builder().dispatcher(Dispatcher(MoreExecutors.newDirectExecutorService())).build()
        // Built directly rather than through the component, so only the adapter factory under test
        // and Gson sit between the call and OkHttp.
        val service = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/").client(client)
            .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(NetworkWrappedResultCallAdapterFactory.create())
            .build().create(PrirovexAPIService::class.java)
        // The !! fails on a null Result, and getOrThrow rethrows a wrapped failure.
        assertEquals("t1", service.generateToken()!!.getOrThrow().token)
    }
}
