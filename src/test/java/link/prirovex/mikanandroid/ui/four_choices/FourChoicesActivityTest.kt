package link.prirovex.mikanandroid.ui.four_choices

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import java.time.LocalDate
import java.time.Duration
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import link.mikan.mikanandroid.ui.book_detail.ImportActionState
import org.robolectric.shadows.ShadowToast
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import app.content.GeneratedWord
import app.worddetail.ui.PrepareForWordBottomSheetDialogFragment
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.ui.book_detail.LearnStartPoint
import link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import onboarding.ui.ReviewDialogFragment
import stubs.backend.BackendServer

/** The four-choice quiz started from the word book detail's prepare sheet, answered to its result screen, its review request and its relearn. */
@RunWith(RobolectricTestRunner::class)
class FourChoicesActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            // the quiz moves on after a delay on the main looper, so its clock is let run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun anImportBeforeAnyChapterIsLoadedEndsInAnImportError() {
        val activity = home.setup().get()
        val resultViewModel = ViewModelProvider(activity)[FourChoicesResultViewModel::class.java]
        // the user's own book has not loaded, so there is no chapter to import into
        resultViewModel.importGeneratedWords(listOf(GeneratedWord("w1", "deadline", "締め切り", "noun")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ImportActionState.ImportErrorState, resultViewModel.uiState.value.generatedWordImportUiState.importActionState)
    }

    @Test
    fun theChapterQuizIsAnsweredToItsResult() {
        val activity = home.setup().get()
        // a signed-up user (signed-out users first get an info dialog before the result)
        AppPreferences.getInstance().setUserId(activity, 1)
        val detail = ViewModelProvider(activity)[WordBookDetailViewModel::class.java]
        detail.setBookId("01HBK0000000000000000000B1")
        detail.initialLoading("01HBK0000000000000000000B1")
        waitUntil { detail.uiState.chapters.isNotEmpty() }
        detail.prepareLearn(activity, LearnStartPoint.PREPARE, chapterIndex = 1)
        PrepareForWordBottomSheetDialogFragment.create("start_study_button", false).show(activity.supportFragmentManager, "prepare")
        shadowOf(Looper.getMainLooper()).idle()
        // a new user's study mode is the four-choice quiz
        compose.onAllNodesWithText("学習をはじめる").onFirst().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val quizIntent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(FourChoicesActivity::class.java.name, quizIntent.component?.className)
        val quizController = Robolectric.buildActivity(FourChoicesActivity::class.java, quizIntent).also { opened += it }
        val quiz = quizController.setup().get()
        val quizViewModel = ViewModelProvider(quiz)[FourChoicesViewModel::class.java]

        // each question is answered with its first choice, by tapping it, until the result screen is started
        var resultIntent: Intent? = null
        while (resultIntent == null) {
            waitUntil { quizViewModel.uiState.value.buttonEnabled || shadowOf(quiz).peekNextStartedActivity() != null }
            resultIntent = shadowOf(quiz).nextStartedActivity
            if (resultIntent != null) break
            val state = quizViewModel.uiState.value
            check(state.buttonEnabled) { "the quiz shows no question to answer" }
            compose.onAllNodesWithText(state.learningButtonsUiData.first().text).onFirst().performClick()
            waitUntil { !quizViewModel.uiState.value.buttonEnabled }
        }
        val started = checkNotNull(resultIntent)
        assertEquals(FourChoicesResultActivity::class.java.name, started.component?.className)
        val answered = quizViewModel.questionWords

        val resultController = Robolectric.buildActivity(FourChoicesResultActivity::class.java, started).also { opened += it }
        val result = resultController.setup().get()
        val resultViewModel = ViewModelProvider(result)[FourChoicesResultViewModel::class.java]
        waitUntil { resultViewModel.uiState.value.questionResultUiState.wordListItems.isNotEmpty() }
        compose.waitForIdle()
        // the words answered are listed on the result screen
        val listed = resultViewModel.uiState.value.questionResultUiState.wordListItems
        assertEquals(answered.size, listed.size)
        // the result content: the header's result and evaluation, then the wrong words' section
        listOf("今回の結果", "評価", "間違えた単語", "もう一度テスト").forEach { assertNotNull(compose.onAllNodesWithText(it).onFirst().fetchSemanticsNode()) }
        val resultList = compose.onAllNodes(hasScrollToNodeAction() and hasAnyDescendant(hasText("間違えた単語"))).onFirst()
        resultList.performScrollToNode(hasText(listed.first().englishText))
        assertNotNull(compose.onAllNodesWithText(listed.first().englishText).onFirst().fetchSemanticsNode())

        // a new user's first result asks for a store review; "今はしない" closes the sheet and records the day it was shown
        val review = result.supportFragmentManager.fragments.filterIsInstance<ReviewDialogFragment>().single()
        review.requireDialog().findViewById<TextView>(R.id.subtitleView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(result.supportFragmentManager.fragments.none { it is ReviewDialogFragment })
        assertEquals(LocalDate.now().toString(), AppPreferences.getInstance().getShowReviewLastDay(result, ""))

        // "次へ" relearns the chapter: the quiz of the same chapter again (the finished quiz, whose screen has a "次へ" too, is closed first)
        quizController.pause().stop().destroy()
        opened.remove(quizController)
        resultList.performScrollToNode(hasText("次へ", substring = true))
        compose.onAllNodesWithText("次へ", useUnmergedTree = true).onFirst().performClick()
        val again = shadowOf(result).nextStartedActivity
        assertEquals(FourChoicesActivity::class.java.name, again.component?.className)
        assertEquals(quizIntent.getStringExtra("key_chapter_id"), again.getStringExtra("key_chapter_id"))

        // "My単語帳に追加" opens the My words sheet: the answered words listed to choose, counted on its button
        assertTrue(listed.size >= 2)
        resultList.performScrollToNode(hasText("My単語帳に追加"))
        compose.onAllNodesWithText("My単語帳に追加").onFirst().performClick()
        waitUntil { resultViewModel.uiState.value.isMyWordsBottomSheetVisible }
        compose.waitForIdle()
        compose.onAllNodesWithText("すべて選択").onFirst().performClick()
        compose.waitForIdle()
        assertEquals(listed.size, resultViewModel.uiState.value.selectedWordCountOnMyWords)
        assertNotNull(compose.onAllNodesWithText("${listed.size}語を追加する").onFirst().fetchSemanticsNode())
        listed.forEach { word -> assertTrue(compose.onAllNodesWithText(word.japaneseText).fetchSemanticsNodes().isNotEmpty()) }
        // the chosen words go to a new chapter of the user's own book: the chapter list, a new chapter, then the import
        compose.onAllNodesWithText("${listed.size}語を追加する").onFirst().performClick()
        waitUntil { resultViewModel.uiState.value.generatedWordImportUiState.bookId.isNotEmpty() }
        compose.waitForIdle()
        compose.onAllNodesWithText("追加先の章").onFirst().fetchSemanticsNode()
        compose.onAllNodesWithText("次へ").onLast().performClick()
        compose.waitForIdle()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Quiz words")
        compose.onAllNodesWithText("追加する").onFirst().performClick()
        waitUntil { resultViewModel.uiState.value.generatedWordImportUiState.chapters.any { it.name == "Quiz words" } }
        assertTrue(resultViewModel.uiState.value.generatedWordImportUiState.chapters.any { it.name == "Quiz words" })
        compose.waitForIdle()
        // a chapter added goes back past the chapter list (the sheet and its add screen each go back once), so the list is opened again
        compose.onAllNodesWithText("${listed.size}語を追加する").onFirst().performClick()
        compose.waitForIdle()
        compose.onAllNodesWithText("Quiz words").onFirst().performClick()
        compose.onAllNodesWithText("${listed.size}語をこの章に追加").onFirst().performClick()
        waitUntil { resultViewModel.uiState.value.generatedWordImportUiState.importActionState == ImportActionState.ImportSuccessState }
        assertEquals(ImportActionState.ImportSuccessState, resultViewModel.uiState.value.generatedWordImportUiState.importActionState)
        compose.waitForIdle()
        assertEquals("My単語帳に追加しました", ShadowToast.getTextOfLatestToast())
    }
}
