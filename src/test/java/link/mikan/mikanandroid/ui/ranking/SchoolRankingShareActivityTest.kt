/*
 * Checks the school ranking share screen. The test first records two words as studied by posting
 * GraphQL mutations straight to a BackendServer. It then opens the screen with a school passed
 * under key_school and waits until the user's own points arrive from the server. Finally it checks
 * the shown texts and the text handed to the share chooser. The server starts when the test
 * instance is made, and @After stops it and resets the property and WorkManager's statics.
 */
package link.mikan.mikanandroid.ui.ranking

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.google.gson.Gson
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonRankingSchoolsResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The school ranking share: the school handed in, and the user's month from the stand-in; the share names the school and its rank. */
@RunWith(RobolectricTestRunner::class)
class SchoolRankingShareActivityTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, with
     * backend.url set before any screen is built.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun showsTheSchoolAndTheMonthThenShares() {
        for (w in listOf("w1", "w2")) {   // two words studied this month: 20 points
            val body = """{"query":"mutation { saveWordProficiency(wordId: \"$w\", proficiency: PERFECT) { proficiency } }"}"""
            // Sent synchronously, so both words are saved before the screen asks for the month;
            // close releases each response.
            OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "graphql")
                .post(body.toRequestBody("application/json".toMediaType())).build()).execute().close()
        }
        // Parsed with Gson into the shape the screen expects under key_school; rank, name, score
        // and student_count are what it shows.
        val school = Gson().fromJson("""{"rank":3,"school":{"name":"桜高校"},"score":1200,"student_count":45}""",
            PythonRankingSchoolsResponse.SchoolData::class.java)
        val controller = Robolectric.buildActivity(SchoolRankingShareActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), SchoolRankingShareActivity::class.java).putExtra("key_school", school)).setup()
        val activity = controller.get()
        val personal = activity.findViewById<TextView>(R.id.personal_word_count_text_view)
        val end = System.currentTimeMillis() + 10_000
        // The personal points fill in only after the server replies; this polls up to 10 seconds
        // and leaves the check to the asserts below.
        while (personal.text.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
        }
        assertEquals("桜高校", activity.findViewById<TextView>(R.id.school_name_text_view).text.toString())
        // student_count 45 shows inside this label, rank 3 as 3位 and score 1200 as 1200pt.
        assertEquals("登録者数 45人", activity.findViewById<TextView>(R.id.student_num_text_view).text.toString())
        assertEquals("3位", activity.findViewById<TextView>(R.id.rank_text_view).text.toString())
        assertEquals("1200pt", activity.findViewById<TextView>(R.id.total_word_count_text_view).text.toString())
        assertEquals("20pt", personal.text.toString())

        activity.findViewById<android.view.View>(R.id.share_button).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // The share goes through a chooser whose wrapped intent carries the text.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is the failure message, so a mismatch shows what was shared.
        assertTrue(text, text.startsWith("桜高校は単語王決定戦で3位！"))
        // The screen is closed and the looper drained, so its work ends before @After stops the
        // server.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
