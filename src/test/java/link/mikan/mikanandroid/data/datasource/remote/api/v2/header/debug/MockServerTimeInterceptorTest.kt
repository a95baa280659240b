/*
 * Checks MockServerTimeInterceptor against the two debug preferences it reads. mockTimeHeader
 * stores them, runs one request through the interceptor and returns the X-Mock-Time header that
 * reached the next interceptor. The test pins the JVM's default zone to show that the header
 * follows the device zone, and restoreZone puts the zone captured at construction back afterwards.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.v2.header.debug

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.util.TimeZone
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MockServerTimeInterceptorTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val zone = TimeZone.getDefault()

    @After fun restoreZone() = TimeZone.setDefault(zone)

    /** The header the next hop sees, with the debug setting as given (the debug screen's stored values). */
    private fun mockTimeHeader(enabled: Boolean, epochMillis: Long): String? {
        // commit, not apply, so both values are written before the request runs.
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("force_server_time_custom_enabled", enabled).putLong("force_server_time_custom", epochMillis).commit()
        var sent: Request? = null
        // The second interceptor builds its own 200 response and never calls proceed, so nothing
        // goes out on the network and sent holds the request as MockServerTimeInterceptor left it.
        OkHttpClient.Builder().addInterceptor(MockServerTimeInterceptor(context)).addInterceptor { chain ->
            sent = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body("".toResponseBody()).build()
        }.build().newCall(Request.Builder().url("http://127.0.0.1:1/v2/books").build()).execute().close()
        return sent!!.header("X-Mock-Time")
    }

    @Test
    fun theStoredTimeGoesOutInTheDeviceZoneOnlyWhileTheSettingIsOn() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        // The expected text has no milliseconds, so the 789 ms in the stored value are dropped.
        assertEquals("2024-01-02 12:34:56", mockTimeHeader(true, 1704166496789L))
        assertNull(mockTimeHeader(false, 1704166496789L))
    }
}
