/*
 * Runs the word book detail view model inside a real HomeActivity against a local backend server,
 * with a user key for the study-record service stored in AppPreferences, and checks the studied
 * time that service is given. The view model is taken from the activity's ViewModelProvider, given
 * a book id, loaded, and polled until its ui state holds chapters or a studied time; prepareLearn,
 * the prepare sheet and updateProficiency are only used after that. The second test first saves a
 * 90.5 second session through the app's repository, then checks the total the view model shows and
 * the base time saved when a learn starts.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import app.worddetail.ui.PrepareForWordBottomSheetDialogFragment
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.ui.book_detail.LearnStartPoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** A user who linked the study-record service (study cast) records the studied time from the prepare sheet's settings. */
@RunWith(RobolectricTestRunner::class)
class WordBookDetailStudyCastTest {
    /**
     * The rule's finders reach the prepare sheet's composables once the sheet is shown in the
     * activity.
     */
    @get:Rule
    val compose = createComposeRule()

    /**
     * Port 0 lets the server take any free port; the backend.url property carries its base URL and
     * is set while the test class is constructed, before either test builds the activity.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    /**
     * Only the controller is built here; each test calls setup itself, after the user key and
     * server are in place.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        // The activity is torn down and the main looper drained before the server stops, so work
        // posted during teardown still runs against it.
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        // Clearing the property, WorkManager's delegate and its cached default instance keeps the
        // next test from reusing this test's server URL or WorkManager.
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls done while idling the main looper every 20 ms for at most 10 seconds; it returns
     * quietly on timeout, so a condition that never holds shows up as the next assertion failing.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theStudiedTimeIsRecordedFromThePrepareSheetsSettings() {
        val activity = home.setup().get()
        // Both tests store this user key before the view model loads.
        AppPreferences.getInstance().setUserKeyBrabeBex(activity, "cast-user-1")
        val viewModel = ViewModelProvider(activity)[WordBookDetailViewModel::class.java]
        viewModel.setBookId("01HBK0000000000000000000B1")
        viewModel.initialLoading("01HBK0000000000000000000B1")
        // Waiting for chapters means the book has loaded before chapter 1, the second one, is
        // picked below.
        idleUntil { viewModel.uiState.chapters.isNotEmpty() }
        viewModel.prepareLearn(activity, LearnStartPoint.PREPARE, chapterIndex = 1)
        // The sheet is shown on the activity's fragment manager, and the looper idled so its
        // content is composed before the taps.
        PrepareForWordBottomSheetDialogFragment.create("start_study_button", false).show(activity.supportFragmentManager, "prepare")
        shadowOf(Looper.getMainLooper()).idle()

        compose.onNodeWithText("学習設定").performClick()
        compose.onNodeWithText("学習時間を記録する", substring = true).performScrollTo().performClick()
        // The recording ends in a toast, so the test waits for any toast before comparing its
        // text.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("学習時間を記録しました", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theTimeStudiedTodaySinceTheLastLearnsStartIsWhatTheSheetRecords() {
        val activity = home.setup().get()
        AppPreferences.getInstance().setUserKeyBrabeBex(activity, "cast-user-1")
        studyToday(activity)
        val viewModel = ViewModelProvider(activity)[WordBookDetailViewModel::class.java]
        viewModel.setBookId("01HBK0000000000000000000B1")
        viewModel.initialLoading("01HBK0000000000000000000B1")
        idleUntil { viewModel.uiState.wordSettingDetailUiState.totalStudiedTimeForBrabeBex > 0 }
        // The seeded 90,500 ms reads back as 90, so this total is kept in whole seconds with the
        // half second dropped.
        assertEquals(90L, viewModel.uiState.wordSettingDetailUiState.totalStudiedTimeForBrabeBex)
        // a learn's start keeps today's time as the base, so the time counts again from there
        var started = false
        // The callback runs once the learn has started; the flag lets the test wait for it.
        viewModel.updateProficiency(app.model.RememberLevel.UNLEARN) { started = true }
        idleUntil { started }
        // The base time is saved in milliseconds, 90,500, while the shown total, now counted from
        // that base, falls to 0.
        assertEquals(90_500L, AppPreferences.getInstance().getBrabeBexBaseTime(activity))
        assertEquals(0L, viewModel.uiState.wordSettingDetailUiState.totalStudiedTimeForBrabeBex)
    }

    companion object {
        /** A card session of 90.5 seconds today, on the backend. */
        fun studyToday(context: android.content.Context) = kotlinx.coroutines.runBlocking {
            // The application context is the Hilt application, whose generated component is cast
            // to AppComponent to reach the repository the app itself uses.
            val component = (context.applicationContext as dagger.hilt.internal.GeneratedComponentManagerHolder).generatedComponent() as link.prirovex.mikanandroid.AppComponent
            val end = java.time.ZonedDateTime.now()
            // The session spans 90.5 seconds up to now, and its one card input carries the same
            // 90,500 ms; runBlocking waits for the save and getOrThrow fails the test if it
            // failed.
            component.brimeTecRepository.saveWordCardStudiedRecords(app.study.SaveWordCardDalvaZaInputsEntity(end.minusNanos(90_500_000_000L), end, listOf(
                app.study.SaveWordCardDalvaZaInputsEntity.SaveWordCardDalvaZaInput("w1", 90_500L, app.model.AnswerResult.CORRECT, app.model.StudyType.CARD_EN_TO_JA, 1)))).getOrThrow()
        }
    }
}
