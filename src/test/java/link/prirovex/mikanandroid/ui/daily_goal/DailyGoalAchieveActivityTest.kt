/*
 * Starts DailyGoalAchieveActivity with the intent its createIntent builds for a book name, against
 * a local backend server, and checks the streak banner, the share button and the close button. A
 * study session saved through the GraphQL client before opening gives a one-day streak; with the
 * backend URL pointed where no server listens, the banner still appears, with a streak of 0. open
 * returns only after the banner text is non-empty, so each check reads a loaded screen.
 */
package link.prirovex.mikanandroid.ui.daily_goal

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.graphql.DateFormatter
import app.graphql.SaveWordCardDalvaZaMutation
import app.study.input.AnswerResult
import app.study.input.SaveWordCardDalvaZaInput
import app.study.input.SaveWordCardDalvaZaInputs
import app.study.input.WordStudyType
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * The daily goal screen, started with the intent its openers (the book detail screens, not built yet) give it:
 * the streak comes from the backend's learning stats.
 */
@RunWith(RobolectricTestRunner::class)
class DailyGoalAchieveActivityTest {
    /**
     * Set while the test class is constructed, before any activity reads the URL.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Kept so stop can tear the screen down; it stays null if a test never opened it, hence the
     * safe calls there.
     */
    private var screen: org.robolectric.android.controller.ActivityController<DailyGoalAchieveActivity>? = null

    @After
    fun stop() {
        // The activity is torn down before the server stops.
        screen?.pause()?.stop()?.destroy()
        server.stop()
        WorkManagerImpl.setDelegate(null)
    }

    /** Runs the main looper until [get] gives a value (the screen's loads run off the main thread). */
    private fun <T> waitFor(get: () -> T?): T {
        // After 10 seconds, check throws IllegalStateException with the message "timed out",
        // failing the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // Idling before each get lets results posted to the main thread land first.
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    private fun open(): DailyGoalAchieveActivity {
        val activity = Robolectric.buildActivity(DailyGoalAchieveActivity::class.java,
            DailyGoalAchieveActivity.createIntent(context, "Basic TOEIC Words")).setup().also { screen = it }.get()
        // the binding sets the content view at the first loaded state: until then the banner is not there
        waitFor { activity.findViewById<TextView?>(R.id.bannerHeaderText)?.text?.takeIf { it.isNotEmpty() } }
        return activity
    }

    @Test
    fun todaysStudyShowsAsAOneDayStreakAndTheScreenShares() {
        // The same formatted time is used as the session's start and end.
        val now = DateFormatter.format(ZonedDateTime.now())
        runBlocking {
            // This one 2000 ms correct answer is today's only study, which the banner counts as a
            // one-day streak.
            GraphqlClientCreator.create().mutation(SaveWordCardDalvaZaMutation(SaveWordCardDalvaZaInputs(now, now,
                listOf(SaveWordCardDalvaZaInput("w1", 2000L, AnswerResult.CORRECT, WordStudyType.CARD_EN_TO_JA, 1))))).execute()
        }
        val activity = open()
        assertEquals("1日連続で目標達成！", activity.findViewById<TextView>(R.id.bannerHeaderText).text.toString())

        activity.findViewById<android.view.View>(R.id.secondaryButton).performClick()
        // The share button starts a chooser; nextStartedActivity is null until an activity has
        // been started, so waitFor polls for it.
        val chooser = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent as EXTRA_INTENT, and its text carries the goal
        // message.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("学習目標を達成しました"))

        activity.findViewById<android.view.View>(R.id.primaryButton).performClick()
        // The primary button finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutTheServerTheStreakStaysAtZero() {
        // Loopback port 1 gives an address where no server is expected; it is set before the
        // activity is built, so the screen's loads fail.
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        val activity = open()
        // A failed load still yields a state: the banner is shown with the streak at 0.
        assertEquals("0日連続で目標達成！", activity.findViewById<TextView>(R.id.bannerHeaderText).text.toString())
    }
}
