/*
 * Robolectric checks that returning to a word book after a study session that meets the daily goal
 * opens DailyGoalAchieveActivity, and that it does so only once a day. The test opens HomeActivity
 * on one book against a local BackendServer and sets the daily goal. It saves two studied words
 * through the repository, then returns to the book twice and collects every activity started.
 * openTheBook must run before screensOpened or returnToTheBook, because only setup() creates the
 * activity that they read.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.learn.model.BrimeTecDataSourceImpl
import app.model.AnswerResult
import app.model.StudyType
import app.study.SaveWordCardDalvaZaInputsEntity
import app.study.SaveWordCardDalvaZaInputsEntity.SaveWordCardDalvaZaInput
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.prirovex_free_trial.PrirovexFreeTrialExpiredNoticeActivity
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.ui.daily_goal.DailyGoalAchieveActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.brimetec.BrimeTecRepositoryImpl
import stubs.backend.BackendServer

/** Back on the word book detail from a study session that reached the daily goal, its screen opens, once a day (each interstitial kind in its own class: its own app and backend). */
@RunWith(RobolectricTestRunner::class)
class WordBookDetailDailyGoalTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The URL goes into the system property while the test object is built, so it is already set
     * when openTheBook calls setup().
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * This is a getter, so each use casts the application's generated Hilt component again; the
     * test uses it only for the app's Apollo client.
     */
    private val component get() = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    /**
     * buildActivity only creates the controller; no lifecycle runs until setup() in openTheBook.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java,
        HomeActivity.newBookDetailIntent(app, "01HBK0000000000000000000B1", false, "home"))

    @After
    fun stop() {
        // Teardown runs in this order: destroy the activity, drain the main looper, stop the
        // server and clear its URL, then reset WorkManager.
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // Reflection nulls WorkManager's static default instance so that the next test's
        // application initialises its own.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun openTheBook() {
        home.setup()
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, idling the main looper every 50 ms so that posted loads run; on
        // timeout it returns quietly and the later assertions fail instead.
        while (compose.onAllNodesWithText("第1章 Office", substring = true).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** The screens that the book opens within 3 s, each shown as the device would show it (the notice marks itself seen). */
    private fun screensOpened(): List<String?> {
        // Records the component class name of each started intent, and null when an intent has no
        // component.
        val started = mutableListOf<String?>()
        val end = System.currentTimeMillis() + 3_000
        // Always waits the full 3 s, so a screen opened late still shows up and an extra screen is
        // not missed.
        while (System.currentTimeMillis() < end) {
            compose.waitForIdle()
            shadowOf(home.get()).nextStartedActivity?.let {
                started += it.component?.className
                if (it.component?.className == PrirovexFreeTrialExpiredNoticeActivity::class.java.name)
                    // Runs the notice through a whole lifecycle so that, as on a device, it
                    // records itself as seen.
                    Robolectric.buildActivity(PrirovexFreeTrialExpiredNoticeActivity::class.java, it).setup().pause().stop().destroy()
                    shadowOf(Looper.getMainLooper()).idle()
            }
            Thread.sleep(50)
        }
        return started
    }

    /** Leaves the book and comes back to it. */
    private fun returnToTheBook(): List<String?> {
        // Pause and then resume, without a stop, sends the activity back through onResume as a
        // return to the book does.
        home.pause().resume()
        return screensOpened()
    }

    @Test
    fun reachingTheDailyGoalOpensItsScreenOnTheReturnOnceADay() {
        // A goal of 2 is exactly met by the two records saved below.
        AppPreferences.instance.setDailyGoal(app, 2)
        openTheBook()
        // Before any study, the first load must open nothing within the 3-s window.
        assertEquals(emptyList<String>(), screensOpened())
        // two words studied on the card screen meanwhile
        val now = ZonedDateTime.now()
        runBlocking {
            // Both records are correct card answers timed within the last minute, so they count as
            // today's study; getOrThrow fails the test if the server rejects the save.
            BrimeTecRepositoryImpl(BrimeTecDataSourceImpl(component.apolloClient)).saveWordCardStudiedRecords(SaveWordCardDalvaZaInputsEntity(now.minusMinutes(1), now, listOf(
                SaveWordCardDalvaZaInput("w1", 900, AnswerResult.CORRECT, StudyType.CARD_EN_TO_JA, 1),
                SaveWordCardDalvaZaInput("w2", 900, AnswerResult.CORRECT, StudyType.CARD_EN_TO_JA, 1),
            ))).getOrThrow()
        }
        // Two returns are joined into one list; exactly one entry means the first return opens the
        // goal screen and the second opens nothing.
        assertEquals(listOf(DailyGoalAchieveActivity::class.java.name), returnToTheBook() + returnToTheBook())
    }

}
