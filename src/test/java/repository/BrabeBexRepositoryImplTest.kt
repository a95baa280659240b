package repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.data.datasource.remote.api.error.AppError
import link.mikan.mikanandroid.data.datasource.remote.api.study_cast.BrabeBexApiService
import link.mikan.mikanandroid.data.datasource.remote.api.study_cast.BrabeBexClient
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.adapter.NetworkWrappedResultCallAdapterFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrabeBexRepositoryImplTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val server = BackendServer.start(0)

    @After fun stop() = server.stop()

    /**
     * The base URL is a parameter so the same wiring can aim at the root or at graphql/; Retrofit
     * requires a base URL that ends in a slash, hence the trailing slash there.
     */
    private fun repository(baseUrl: String) = BrabeBexRepositoryImpl(
        BrabeBexClient(
            Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(NetworkWrappedResultCallAdapterFactory.create())
                .build().create(BrabeBexApiService::class.java),
        ),
    )

    @Test
    fun studyTimeIsPostedWithTheStoredUserKey() = runBlocking {
        // The key is stored before the call, and the repository is given only the context.
        AppPreferences.getInstance().setUserKeyBrabeBex(context, "key-1")
        assertTrue(repository(server.baseUrl()).postTimeAdd(context, 30).isSuccess)
    }

    @Test
    fun serverErrorBecomesApiErrorWithItsStatus() = runBlocking {
        // Under /graphql the stand-in answers anything but a POST with 405.
        val error = repository(server.baseUrl() + "graphql/").patchSynchronize(context).exceptionOrNull()
        // The cast fails the test if the call succeeded or failed with another error type; the
        // status is compared as the string "405".
        assertEquals("405", (error as AppError.ApiError).code)
    }
}
