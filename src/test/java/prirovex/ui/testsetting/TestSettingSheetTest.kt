package prirovex.ui.testsetting

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.model.StudyMode
import app.util.PreferenceSettingsStore
import app.util.SettingsStore
import app.worddetail.ui.PrepareForWordBottomSheetDialogFragment
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.book_detail.ChapterAchievementActivity
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.prirovex.mikanandroid.ui.book_detail.LearnStartPoint
import link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesActivity
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The test-setting sheet, opened over a study screen of the app as the test screens open it. */
@RunWith(AndroidJUnit4::class)
class TestSettingSheetTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()

    private var host: org.robolectric.android.controller.ActivityController<out FragmentActivity>? = null

    /** The host screen is closed after each test, so nothing of it keeps Compose busy in the next test. */
    @After
    fun stop() {
        shadowOf(Looper.getMainLooper()).idle()
        host?.get()?.supportFragmentManager?.fragments?.filterIsInstance<TestSettingSheet>()?.forEach { it.dismissNow() }
        compose.waitForIdle()
        host?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    private fun openSheet(studyMode: StudyMode): Pair<ChapterAchievementActivity, TestSettingSheetViewModel> {
        AppPreferences.getInstance().setStudyMode(app, studyMode)
        val intent = ChapterAchievementActivity.createIntent(app, "Basic TOEIC Words", "1", "01HBK0000000000000000000B1", "c1")
        val activity = Robolectric.buildActivity(ChapterAchievementActivity::class.java, intent).setup().also { host = it }.get()
        // the host picks the sheet's mode from the stored study mode, then opens the sheet
        val viewModel = ViewModelProvider(activity)[TestSettingSheetViewModel::class.java]
        viewModel.applyPlaybackMode()
        TestSettingSheet.newInstance("Basic TOEIC Words", "Office", "qu1").show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        return activity to viewModel
    }

    @Test
    fun learnOptionIsSavedAndClosingTheSheetTurnsLoadingOn() {
        val (activity, viewModel) = openSheet(StudyMode.CARD)
        compose.onNodeWithText("学習設定").assertExists()
        compose.onNodeWithText("日本語を自動で表示").assertExists()
        assertEquals(TestMode.LEARN, viewModel.uiState.value.mode)

        compose.onAllNodes(isToggleable())[0].performClick()
        assertTrue(AppPreferences.getInstance().isDisplayedJapaneseWithoutTapping(app))
        assertTrue(viewModel.uiState.value.isLearnOptionEnabled)

        // the sound page: the manner-mode switch is stored
        compose.onNodeWithText("音量設定").performClick()
        compose.onNodeWithText("マナーモード").assertExists()
        compose.onAllNodes(isToggleable())[0].performClick()
        assertFalse(PreferenceSettingsStore.isMannerModeAvailable(app))

        // the close button dismisses the dialog; the sheet then turns the host's loading on
        assertFalse(viewModel.getLoadingState().value)
        activity.supportFragmentManager.fragments.filterIsInstance<TestSettingSheet>().single().dialog!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewModel.getLoadingState().value)
    }

    @Test
    fun testOptionOfAFreeUserOpensTheSubscriptionScreenAndSavesNothing() {
        val (activity, viewModel) = openSheet(StudyMode.CHOICE)
        assertEquals(TestMode.TEST, viewModel.uiState.value.mode)
        // the learn row is dimmed in test mode: its switch reports nothing
        compose.onAllNodes(isToggleable())[0].performClick()
        assertFalse(AppPreferences.getInstance().isDisplayedJapaneseWithoutTapping(app))

        compose.onAllNodes(isToggleable())[1].performClick()
        assertEquals(SubscribeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertFalse(SettingsStore.isAnkiAvailable(app))
        assertFalse(viewModel.uiState.value.isTestOptionEnabled)
    }

    @Test
    fun soundSlidersStoreTheLevelBandAndKeepTheSliderWhereReleased() {
        val (_, viewModel) = openSheet(StudyMode.CARD)
        viewModel.updateSeVolume(0.55f)
        assertEquals(0.55f, viewModel.uiState.value.seVolume)
        assertEquals(0.6f, PreferenceSettingsStore.getSePosition(app))
        // a value past the slider's end is muted, not loud
        viewModel.updateSeVolume(1.5f)
        assertEquals(0f, PreferenceSettingsStore.getSePosition(app))
    }

    @Test
    fun thePronunciationLevelReachesThePlaybackServicesPlayerThroughTheExercisePlayer() {
        // the device's music stream is on (Robolectric starts it at 0, which the player takes as muted)
        (app.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager).setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0)
        val (_, viewModel) = openSheet(StudyMode.CARD)
        // the exercise player's media controller binds AudioService (the test application creates it on the binding)
        val service = (app as link.mikan.mikanandroid.TestPrirovexApplication).audioService!!
        compose.waitUntil(10_000) { service.sessions.single().connectedControllers.any { it.connectionHints.isEmpty } }
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() } // the controller's side of the connection
        viewModel.onValueChangeFinishedInPronounceVolume(0.55f)
        // the sheet sets the level off the main thread, the player takes it on the main looper
        repeat(100) { if (service.player.volume != 0.6f) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(0.6f, service.player.volume)
    }

    @Test
    fun theBooksPrepareSheetStartsTheFourChoiceTestWhoseSettingButtonOpensTheSheetForItsQuestion() {
        val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
        try {
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
            val detail = ViewModelProvider(home.get())[WordBookDetailViewModel::class.java]
            detail.setBookId("01HBK0000000000000000000B1")
            detail.initialLoading("01HBK0000000000000000000B1")
            compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); detail.uiState.chapters.isNotEmpty() }
            detail.prepareLearn(home.get(), LearnStartPoint.PREPARE, chapterIndex = 1)
            PrepareForWordBottomSheetDialogFragment.create("start_study_button", false).show(home.get().supportFragmentManager, "prepare")
            shadowOf(Looper.getMainLooper()).idle()
            // a new user's study mode is the four-choice test
            compose.onAllNodesWithText("学習をはじめる").onFirst().performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val quizIntent = shadowOf(home.get()).nextStartedActivity
            home.pause().stop().destroy()
            val quiz = Robolectric.buildActivity(FourChoicesActivity::class.java, quizIntent).setup().also { host = it }.get()
            val quizViewModel = ViewModelProvider(quiz)[FourChoicesViewModel::class.java]
            compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); quizViewModel.uiState.value.buttonEnabled }

            // the setting button is the right one of the two icons of the quiz's top bar (close, setting)
            val clickable = compose.onAllNodes(hasClickAction())
            val nodes = clickable.fetchSemanticsNodes()
            val setting = nodes.indices.minWith(compareBy({ nodes[it].boundsInRoot.top }, { -nodes[it].boundsInRoot.left }))
            clickable[setting].performClick()
            shadowOf(Looper.getMainLooper()).idle()
            quiz.supportFragmentManager.fragments.filterIsInstance<TestSettingSheet>().single()

            // the sheet reports the question shown, of the chapter and book the prepare sheet started
            compose.onNodeWithText("この問題の誤りを報告する").performSemanticsAction(SemanticsActions.OnClick)
            val report = shadowOf(quiz).nextStartedActivity.data!!
            assertEquals(detail.uiState.bookDetail.name, report.getQueryParameter("book"))
            assertEquals(quizIntent.getStringExtra("key_chapter_name"), report.getQueryParameter("chapter"))
            assertEquals(quizViewModel.findCurrentWord()!!.id, report.getQueryParameter("question"))
        } finally {
            stop()
            host = null
            server.stop()
            System.clearProperty("backend.url")
            androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        }
    }
}
