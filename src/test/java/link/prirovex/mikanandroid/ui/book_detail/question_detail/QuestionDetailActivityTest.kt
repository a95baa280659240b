/*
 * Drives QuestionDetailActivity under Robolectric, started from a word intent, against a
 * BackendServer whose base URL is set as the backend.url system property. Each test writes the
 * preferences it needs, calls setup, then polls the Compose tree with waitFor. One test picks a
 * proficiency level and checks the result intent handed back when back is pressed. The other seeds
 * a free user's monthly view count and checks the plan offer. stop tears down the activity, the
 * server, the property and WorkManager's singleton.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.study.input.Proficiency
import app.study.input.SubscriptionStatus
import app.util.DateUtils
import link.mikan.mikanandroid.data.model.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The question detail of a word, as the word-list sheet and the four-choice result open it, over the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class QuestionDetailActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The server starts and the property is set while fields initialise, so both exist before the
     * activity is built on the next line.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * This only builds the activity, and each test runs setup itself after writing any preferences
     * it needs.
     */
    private val detail = Robolectric.buildActivity(QuestionDetailActivity::class.java,
        QuestionDetailActivity.createWordIntent(context, "01HBK0000000000000000000B1", "w2", false, "submit", "提出する", Proficiency.NONE, "c1"))

    @After
    fun stop() {
        // The activity is destroyed and the looper idled before the server stops, so the
        // main-thread work still pending runs while the server is up.
        detail.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        // Clears WorkManager's delegate and, by reflection, its private default instance, so no
        // instance from this test carries over into the next.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(text: String) {
        // Polls for up to ten seconds, idling the main looper and sleeping 50 ms each round, then
        // returns quietly on timeout, so the assertion after it is what fails.
        val end = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun aChosenLevelIsSavedAndHandedBackToTheCaller() {
        detail.setup()
        waitFor("ほぼ覚えた")
        // the word and its meaning stand above its explanation
        for (text in listOf("submit", "提出する")) assertTrue(text, compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText("ほぼ覚えた").performClick()
        val end = System.currentTimeMillis() + 10_000
        // Waits until the view model reports the tapped level, so back is not pressed before the
        // tap has been applied to the state.
        while (detail.get().let { viewModelOf(it) }.uiState.proficiencyType.japaneseText != "ほぼ覚えた" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        detail.get().onBackPressedDispatcher.onBackPressed()
        val result = shadowOf(detail.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The tapped label is expected back as Proficiency.CERTAIN's raw value, next to the word
        // id given in the intent.
        assertEquals(Proficiency.CERTAIN.rawValue, result.resultIntent.getStringExtra("key_updated_proficiency"))
        assertEquals("w2", result.resultIntent.getStringExtra("key_word_id"))
    }

    @Test
    fun aFreeUserPastTwentyViewsThisMonthIsOfferedThePlans() {
        AppPreferences.getInstance().setSubscriptionStatus(context, SubscriptionStatus.free)
        // Seeds a count of 19 under the current year-month for a free user. With that seed,
        // opening the screen is expected to show the limit message and the plan button.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("wordDetailsMonth", DateUtils.yearMonthFormat().format(DateUtils.now())).putInt("wordDetailsCount", 19).apply()
        detail.setup()
        waitFor("プランに登録して続けて見る")
        assertTrue(compose.onAllNodesWithText("今月の単語詳細の閲覧回数の上限に達しました").fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText("プランに登録して続けて見る").performClick()
        // nextStartedActivity takes the intent that the tap started, and SubscribeActivity is
        // matched by its class name string only.
        assertEquals("link.mikan.mikanandroid.ui.subscribe.SubscribeActivity", shadowOf(detail.get()).nextStartedActivity.component?.className)
    }

    /**
     * Looks the view model up in the activity's scope.
     */
    private fun viewModelOf(activity: QuestionDetailActivity) =
        androidx.lifecycle.ViewModelProvider(activity)[QuestionWordDetailViewModel::class.java]
}
