package link.prirovex.mikanandroid.ui.exam

import android.content.Context
import android.content.Intent
import android.os.Looper
import api.learn.FourChoiceLearnDataSourceImpl
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.model.RememberLevel
import app.study.input.Proficiency
import app.study.input.SubscriptionStatus
import app.worddetail.ui.PrepareForWordBottomSheetDialogFragment
import com.apollographql.apollo3.ApolloClient
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.ui.book_detail.LearnStartPoint
import link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import repository.four_choices.FourChoicesLearnRepositoryImpl
import stubs.backend.BackendServer

/** The phrase and sentence exams, started from the word book detail's prepare sheet in the sentence mode: answered, recorded, scored. */
@RunWith(RobolectricTestRunner::class)
class ExamActivityTest {
    @get:Rule
    val compose = createComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private var home: ActivityController<HomeActivity>? = null

    @After
    fun stop() {
        home?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        }

    // The exam's choices (their labels A, B, ...; their texts are views) sit in a sheet that slides in: tapped by their click action.
    private fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

    // The prepare sheet of the book's chapter, in the sentence mode: the intent it starts.
    private fun examIntent(bookId: String, chapterIndex: Int): Intent {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().also { home = it }.get()
        val viewModel = ViewModelProvider(activity)[WordBookDetailViewModel::class.java]
        viewModel.setBookId(bookId)
        viewModel.initialLoading(bookId)
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.uiState.chapters.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        viewModel.updateUiState { copy(subscriptionStatus = SubscriptionStatus.pro_plus) }   // the sentence mode is for Pro Plus
        viewModel.prepareLearn(activity, LearnStartPoint.PREPARE, chapterIndex = chapterIndex)
        PrepareForWordBottomSheetDialogFragment.create("start_study_button", false).show(activity.supportFragmentManager, "prepare")
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("例文").performClick()
        compose.onNodeWithText("学習をはじめる").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ExamActivity::class.java.name, started.component?.className)
        return started
    }

    private fun learnWords(chapterId: String, proficiency: Proficiency): List<String> {
        val words = FourChoicesLearnRepositoryImpl(FourChoiceLearnDataSourceImpl(ApolloClient.Builder().serverUrl(server.baseUrl() + "graphql").build()))
        return runBlocking { words.getLearnWords(chapterId, 10, listOf(proficiency)).getOrThrow().learnWords.map { it.id } }
    }

    @Test
    fun phraseExamIsAnsweredRecordedAndScored() {
        val exam = Robolectric.buildActivity(ExamActivity::class.java, examIntent("01HBK0000000000000000000B1", 1)).setup()
        waitFor("1/3")
        compose.onNodeWithText("B").tap()                 // "deadline", wrong: the next question follows
        waitFor("2/3")
        compose.onNodeWithText("-").tap()                 // skipped
        waitFor("3/3")
        compose.onNodeWithText("A").tap()                 // "At nine", right: the explanation opens, and the first time
        waitFor("すべて表示")                                         // the user is asked when it is to open by itself
        compose.onAllNodesWithText("すべて表示").onLast().tap()   // the dialog's button (the prepare sheet has one too)
        waitFor("1 / 3 問正解")

        assertEquals(listOf("w5"), learnWords("c2", Proficiency.WEAK))
        assertEquals(listOf("w6"), learnWords("c2", Proficiency.CERTAIN))
        exam.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sentenceExamIsAnsweredRecordedAndScored() {
        val exam = Robolectric.buildActivity(ExamActivity::class.java, examIntent("01HBK0000000000000000000S1", 0)).setup()
        waitFor("Q.2")                                    // one tab a question of the passage's unit
        compose.onNodeWithText("A").tap()                 // Q.1 "To the library", right: the sheet turns to Q.2
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.onAllNodesWithText("A").fetchSemanticsNodes().size == 1 && compose.onAllNodesWithText("B").fetchSemanticsNodes().size == 1
        }
        compose.onNodeWithText("B").tap()                 // Q.2 "Buy a book", wrong
        compose.onNodeWithText("次へ").tap()               // every question answered: the unit is recorded
        waitFor("/2問")
        compose.onNodeWithText("1").assertExists()        // one of two right
        compose.onNodeWithText("Q.1").tap()               // its explanation: the passage, then a tab a question
        waitFor("問題を報告する")                          // the question page of the sheet
        assertEquals(2, compose.onAllNodesWithText("Q.2").fetchSemanticsNodes().size)

        compose.onNodeWithText("間違えた問題に再挑戦").tap()     // the retry asks the wrong question alone
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.onAllNodesWithText("Q.1").fetchSemanticsNodes().isEmpty() && compose.onAllNodesWithText("Q.2").fetchSemanticsNodes().isNotEmpty()
        }

        assertEquals(listOf("w12"), learnWords("c5", Proficiency.WEAK))
        assertEquals(listOf("w11"), learnWords("c5", Proficiency.CERTAIN))
        exam.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun chapterWithoutPhraseQuestionsShowsTheErrorAndCloses() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val exam = Robolectric.buildActivity(ExamActivity::class.java, ExamActivity.createIntent(
            context, "01HBK0000000000000000000B1", "c1", RememberLevel.OMAKASE, 0, "Basic TOEIC Words", "Office")).setup()
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            exam.get().isFinishing
        }   // c1's units are TOEIC part 5 questions: the exam has no screen for them
        assertEquals(context.getString(ResourceIds.error_message), ShadowToast.getTextOfLatestToast())
        exam.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
