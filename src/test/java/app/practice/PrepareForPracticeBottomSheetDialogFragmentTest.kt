package app.practice

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import app.util.TutorialProgress
import java.time.Duration
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.book_detail.practice.PracticeBookDetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.BookDetailPhase
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/**
 * The practice sheet over the home activity for Advanced Business English (tagged 英検®), its chapter of L1 units
 * chosen: the start button opens the level course host, whose L1 course asks both units and shows its result,
 * whose questions open the explanation sheet; its R1 course, explanations not shown, moves on after each answer to
 * its result; so does its R4 course, its words put in order by taps.
 */
@RunWith(RobolectricTestRunner::class)
class PrepareForPracticeBottomSheetDialogFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)
    private var course: ActivityController<IxsanexActivity>? = null

    @After
    fun stop() {
        course?.pause()?.stop()?.destroy()
        home.pause().stop().destroy()
        // Compose's apply of what the destroy wrote is posted to the main looper: run it, or Robolectric drops it and
        // the next test's screens recompose no more (AndroidUiDispatcher.Main counts it as posted)
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            if (!compose.mainClock.autoAdvance) compose.mainClock.advanceTimeBy(200)
            // the courses' own delays (the next unit, the explanation) run on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done())
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** The book loaded by the activity's practice view model, its chapter of that course chosen, and the sheet over it. */
    private fun openTheSheet(course: String = "L1"): HomeActivity {
        val activity = home.setup().get()
        val viewModel = ViewModelProvider(activity)[PracticeBookDetailViewModel::class.java]
        viewModel.load(activity, "01HBK0000000000000000000B2")
        until { viewModel.uiState.chapters.isNotEmpty() }
        val index = viewModel.uiState.chapters.indexOfFirst { it.name == "英検 $course" }
        viewModel.updateBottomSheetScreenState(activity, BookDetailPhase.PREPARE, index)
        PrepareForPracticeBottomSheetDialogFragment.create("book_detail").show(activity.supportFragmentManager, "practice")
        // the review dialog: the chapter's name, its cards and the settings entry
        until { shown("英検 $course") }
        compose.onNodeWithText("演習の設定").assertExists()
        return activity
    }

    /** The sheet's start opens the level course host on the chosen chapter, shown at its first unit. */
    private fun startTheCourse(activity: HomeActivity) {
        TutorialProgress.setTutorialStep(activity, 4)
        compose.onNodeWithText("演習を始める").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(IxsanexActivity::class.java.name, intent.component!!.className)
        // a chapter not yet studied starts on its unlearned questions, the practice view model's choice for it
        assertEquals("unlearn", intent.getStringExtra("key_study_type"))

        // the course's answer countdown keeps it recomposing, so its clock is moved by hand
        compose.mainClock.autoAdvance = false
        course = Robolectric.buildActivity(IxsanexActivity::class.java, intent).setup()
        until { shown("1/2") }
        // the first unit's choices take taps only after its load's short wait
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
    }

    @Test
    fun theSheetStartsTheLevelCourseWhoseAnswersShowTheResult() {
        val activity = openTheSheet()
        // explanations not shown and their first-time question already answered: each answer moves on
        AppPreferences.instance.setAutoDescriptionShow(activity, "not_show")
        AppPreferences.instance.disableInitialExplainDialog(activity)
        startTheCourse(activity)
        assertFalse(shown("結果"))
        compose.onAllNodesWithText("1").onFirst().performClick()  // tired: right
        until { shown("2/2") }
        compose.onAllNodesWithText("1").onFirst().performClick()  // borrow: wrong
        // the result lists both questions, each in its answers and its times
        until { shown("結果") && compose.onAllNodesWithText("Q.L1-2-1").fetchSemanticsNodes().size == 2 }
        // a question of the result opens the explanation sheet, a tab for each question answered
        fun titles() = compose.onAllNodesWithText("Q.L1-2-1", useUnmergedTree = true).fetchSemanticsNodes().size
        assertEquals(2, titles())
        compose.onAllNodesWithText("Q.L1-1-1").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        until { titles() == 3 }
    }

    @Test
    fun theR1CourseAnswersItsUnitsAndShowsTheResult() {
        val activity = openTheSheet("R1")
        // explanations not shown and their first-time question already answered: each answer moves on
        AppPreferences.instance.setAutoDescriptionShow(activity, "not_show")
        AppPreferences.instance.disableInitialExplainDialog(activity)
        startTheCourse(activity)
        compose.onAllNodesWithText("1").onFirst().performSemanticsAction(SemanticsActions.OnClick)  // tired: right
        until { shown("2/2") }
        compose.onAllNodesWithText("1").onFirst().performSemanticsAction(SemanticsActions.OnClick)  // borrow: wrong
        until { shown("結果") }
    }

    @Test
    fun theR4CourseOrdersItsWordsAndShowsTheResult() {
        val activity = openTheSheet("R4")
        AppPreferences.instance.setAutoDescriptionShow(activity, "not_show")
        AppPreferences.instance.disableInitialExplainDialog(activity)
        startTheCourse(activity)
        fun answer(vararg words: String) {
            words.forEach { word -> until { shown(word) }; compose.onNodeWithText(word).performSemanticsAction(SemanticsActions.OnClick) }
            compose.onNodeWithText("解答する").performSemanticsAction(SemanticsActions.OnClick)
        }
        answer("is", "used", "to")  // right
        until { shown("2/2") }
        // Robolectric's WebView loads no page: the next question's page reports itself loaded as Android's does
        fun web(view: android.view.View): android.webkit.WebView? = view as? android.webkit.WebView
            ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { web(group.getChildAt(it)) } }
        web(course!!.get().window.decorView)!!.let { shadowOf(it).webViewClient.onPageFinished(it, null) }
        answer("what", "it", "time")  // wrong
        until { shown("結果") }
    }

    /** The settings entry opens the setting detail: the explanation's display and the sounds' volumes. */
    @Test
    fun theSheetsSettingEntryOpensItsSettingDetail() {
        openTheSheet()
        compose.onNodeWithText("演習の設定").performClick()
        until { shown("解説の表示") }
        compose.onNodeWithText("効果音・発音の音量").assertExists()
    }

    /** The activity recreated with the sheet shown (a rotation) shows it again on the chosen chapter. */
    @Test
    fun aSheetRecreatedWithTheActivityShowsTheChapterAgain() {
        openTheSheet()
        home.recreate()
        until { shown("英検 L1") }
        compose.onNodeWithText("演習の設定").assertExists()
    }

    /** The sheet restored after the process was killed (its view models gone) waits for the book its opener loads again. */
    @Test
    fun aSheetRestoredAfterTheProcessDiedShowsTheChapterOnceTheBookLoads() {
        openTheSheet()
        home.get().viewModelStore.clear()
        home.recreate()
        ViewModelProvider(home.get())[PracticeBookDetailViewModel::class.java].load(home.get(), "01HBK0000000000000000000B2")
        until { shown("演習の設定") }
    }

    @Test
    fun beforeTheTutorialsSecondStepTheSheetSaysSoAndStays() {
        val activity = openTheSheet()
        compose.onNodeWithText("演習を始める").performClick()
        assertEquals("チュートリアルを終えてから問題演習を始めてください", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        compose.onNodeWithText("演習を始める").assertExists()
    }
}
