package link.prirovex.mikanandroid.ui.book_detail.practice

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import link.mikan.mikanandroid.ui.book_list.openShelf
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import link.prirovex.mikanandroid.ui.onboarding.compose.search.OnboardSearchActivity
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.fragment.app.DialogFragment
import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import java.time.Duration
import app.util.TutorialProgress
import app.bookdetail.PracticeQuestionListSheet
import bookindex.PracticeBookIndexFragment
import com.squareup.picasso.PicassoProvider
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.book_detail.practice.PracticeBookDetailViewModel
import link.prirovex.mikanandroid.ui.book_detail.question_detail.QuestionDetailActivity
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.BackendServer

/**
 * A question book on a tag's book list opens the practice book detail; a chapter there opens the practice sheet,
 * whose start opens the level course host on that chapter; a chapter's question list lists its questions, and one
 * opens the question detail in practice mode.
 */
@RunWith(RobolectricTestRunner::class)
class PracticeBookDetailFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private var home = Robolectric.buildActivity(HomeActivity::class.java)
    private var detail: ActivityController<QuestionDetailActivity>? = null

    @After
    fun stop() {
        detail?.pause()?.stop()?.destroy()
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun aQuestionBookOnATagListOpensItsChaptersWhosePracticeStartsTheLevelCourse() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        home.setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("表紙").fetchSemanticsNodes().isNotEmpty() }
        // the tag shelves stand below the user's recommended books; a shelf's "すべて見る" opens its list
        compose.openShelf("TOEIC®")
        compose.waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        val list = home.get().findViewById<RecyclerView>(R.id.list_view)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.card_title_text).text == "Advanced Business English" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = (home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment).navController
        assertEquals(R.id.practiceBookDetailFragment, nav.currentDestination?.id)
        // the view model's first load waits half a second on the main looper's clock before it reads the book
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        compose.waitUntil(10_000) { compose.onAllNodesWithText("英検 R1").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("英検 R1").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("演習を始める").fetchSemanticsNodes().isNotEmpty() }
        TutorialProgress.setTutorialStep(home.get(), 4)
        compose.onNodeWithText("演習を始める").performClick()
        val intent = shadowOf(home.get()).nextStartedActivity
        assertEquals(IxsanexActivity::class.java.name, intent.component!!.className)
        assertEquals("英検 R1", intent.getStringExtra("key_chapter_name"))
    }

    /** A question book's card on the home shelf opens the practice book detail too, with its chapters. */
    @Test
    fun aQuestionBookOnTheShelfOpensThePracticeBookDetail() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        home.setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("表紙").fetchSemanticsNodes().size > 1 }
        compose.onAllNodesWithContentDescription("表紙")[1].performClick()   // the shelf's second cover, Advanced Business English
        shadowOf(Looper.getMainLooper()).idle()
        val nav = (home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment).navController
        assertEquals(R.id.practiceBookDetailFragment, nav.currentDestination?.id)
        // the view model's first load waits half a second on the main looper's clock before it reads the book
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitUntil(10_000) { compose.onAllNodesWithText("英検 R1").fetchSemanticsNodes().isNotEmpty() }
    }

    /** The practice book detail reopens a book on the chapter last chosen in it: its start opens that chapter's sheet. */
    @Test
    fun thePracticeBookDetailOpensOnTheChapterLastChosen() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        home.setup()
        AppPreferences.instance.setLastSelectedChapterId(home.get(), "01HBK0000000000000000000B2", "01HEK000000000000000000003")
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("表紙").fetchSemanticsNodes().size > 1 }
        compose.onAllNodesWithContentDescription("表紙")[1].performClick()   // the shelf's second cover, Advanced Business English
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitUntil(10_000) { compose.onAllNodesWithText("英検 R1").fetchSemanticsNodes().isNotEmpty() }
        val listed = compose.onAllNodesWithText("英検 R3").fetchSemanticsNodes().size
        compose.onNodeWithText("問題演習に進む").performClick()
        // the sheet names the chapter (besides the book's list of chapters)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("英検 R3").fetchSemanticsNodes().size > listed }
    }

    /** With no chapters loaded, the question list sheet closes with its message instead of crashing on the empty list. */
    @Test
    fun theQuestionListSheetWithoutChaptersClosesInsteadOfCrashing() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        home.setup()
        assertTrue(ViewModelProvider(home.get())[PracticeBookDetailViewModel::class.java].uiState.chapters.isEmpty())
        PracticeQuestionListSheet.newInstance().show(home.get().supportFragmentManager, "PracticeQuestionListSheet")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, home.get().supportFragmentManager.findFragmentByTag("PracticeQuestionListSheet"))
    }

    /** The question list sheet of the named chapter, opened by its 問題一覧 button; a tap on the unit opens its detail. */
    private fun openQuestion(chapterName: String, unit: String, lastUnit: String, toeicBook: Boolean = false): Intent {
        openQuestionList(chapterName, lastUnit, toeicBook)
        TutorialProgress.setTutorialStep(home.get(), 4)
        compose.onNodeWithText(unit).performSemanticsAction(SemanticsActions.OnClick)
        val intent = shadowOf(home.get()).nextStartedActivity
        assertEquals(QuestionDetailActivity::class.java.name, intent.component!!.className)
        (home.get().supportFragmentManager.findFragmentByTag("PracticeQuestionListSheet") as DialogFragment).dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        return intent
    }

    /** Opens the named chapter's question list sheet by its 問題一覧 button; answers the chapter's index. */
    private fun openQuestionList(chapterName: String, lastUnit: String, toeicBook: Boolean = false): Int {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        if (toeicBook) openToeicBook() else {
            home.setup()
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("表紙").fetchSemanticsNodes().size > 1 }
            compose.onAllNodesWithContentDescription("表紙")[1].performClick()   // the shelf's second cover, Advanced Business English
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitUntil(10_000) { compose.onAllNodesWithText(chapterName).fetchSemanticsNodes().isNotEmpty() }
        val viewModel = ViewModelProvider(home.get())[PracticeBookDetailViewModel::class.java]
        val index = viewModel.uiState.chapters.indexOfFirst { it.name == chapterName }
        compose.onAllNodesWithText("問題一覧")[index].performSemanticsAction(SemanticsActions.OnClick)
        waitForUnit(lastUnit)
        compose.onNodeWithText("第${index + 1}章 $chapterName").assertExists()
        return index
    }

    /** Waits for the question list sheet (the last scrolling list) to hold the unit, scrolled to it. */
    private fun waitForUnit(unit: String) = compose.waitUntil(10_000) {
        runCatching { compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(unit)) }.isSuccess
    }

    /** A question book not tagged 英検® (the TOEIC parts' book), chosen in the onboarding search: home opens on its practice detail. */
    private fun openToeicBook() {
        FirebaseRemoteConfig.getInstance().setValue("home_toeic", "true")
        try {
            val search = Robolectric.buildActivity(OnboardSearchActivity::class.java).setup()
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("Drills")
            compose.onAllNodes(hasSetTextAction()).onLast().performImeAction()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Part Drills").fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodesWithText("Part Drills").onFirst().performClick()
            val intent = shadowOf(search.get()).nextStartedActivity
            search.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        } finally {
            FirebaseRemoteConfig.getInstance().setValue("home_toeic", "false")
        }
    }

    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    /** A chapter's question list button opens the question list sheet with its units; a unit opens its question detail. */
    @Test
    fun aChaptersQuestionListOpensAQuestionInPracticeMode() {
        val intent = openQuestion("英検 R6", "Q.R6-1-1", "Q.R6-2-1")
        assertEquals("01GHDFBMS1JAZER7M0N9D9F9QG", intent.getStringExtra("key_question_type_id"))

        // the question detail shows the R6 unit answered: its question's tab and its choices, the right one marked
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("tired") } }
        compose.onNodeWithText("Q.R6-1-1").assertExists()
        assertTrue(texts(detail!!.get().window.decorView).any { it.startsWith("quiet") })
        // the right choice (the first) is marked in place of its number; the others keep theirs
        compose.onNodeWithText("2").assertExists()
        assertTrue(compose.onAllNodesWithText("1").fetchSemanticsNodes().isEmpty())
    }

    /** The question list heads its chapter with its count and answers; a tap on the heading picks another chapter. */
    @Test
    fun theQuestionListsHeadingPicksAnotherChapter() {
        val index = openQuestionList("英検 R6", "Q.R6-2-1")
        val chapters = ViewModelProvider(home.get())[PracticeBookDetailViewModel::class.java].uiState.chapters
        compose.onAllNodesWithText("全${chapters[index].totalCount}問").onLast().assertExists()
        compose.onAllNodesWithText("未学習").onLast().assertExists()
        compose.onNodeWithText("第${index + 1}章 英検 R6").performClick()
        compose.onAllNodesWithText("英検 R1").onLast().performClick()
        waitForUnit("Q.R1-2-1")
        compose.onNodeWithText("第${chapters.indexOfFirst { it.name == "英検 R1" } + 1}章 英検 R1").assertExists()
    }

    /** The practice book index sheet, shown over the practice book detail, shows the book it loaded with its chapters. */
    @Test
    fun thePracticeBookIndexShowsTheBookAndItsChapters() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        home.setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("表紙").fetchSemanticsNodes().size > 1 }
        compose.onAllNodesWithContentDescription("表紙")[1].performClick()   // the shelf's second cover, Advanced Business English
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitUntil(10_000) { compose.onAllNodesWithText("英検 R1").fetchSemanticsNodes().isNotEmpty() }
        val state = ViewModelProvider(home.get())[PracticeBookDetailViewModel::class.java].uiState
        val book = state.bookDetail
        val total = "全${state.chapters.sumOf { it.totalCount }}問"
        val listed = compose.onAllNodesWithText(total).fetchSemanticsNodes().size
        PracticeBookIndexFragment.create(book.imageUrl, book.name, book.description, state.tags.map { it.name }, state.chapters)
            .show(home.get().supportFragmentManager, "PracticeBookIndexFragment")
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("For score 800 and up").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listed + 1, compose.onAllNodesWithText(total).fetchSemanticsNodes().size)
        assertTrue(compose.onAllNodesWithText("英検 R6").fetchSemanticsNodes().size >= 2)
    }

    /** The activity recreated with the practice book index shown (a rotation) shows it again with the same book. */
    @Test
    fun thePracticeBookIndexKeepsItsBookWhenTheActivityIsRecreated() {
        PracticeBookIndexFragment.create("", "Advanced Business English", "For score 800 and up", emptyList(), emptyList())
            .show(home.setup().get().supportFragmentManager, "PracticeBookIndexFragment")
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("For score 800 and up").assertExists()
        home.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("For score 800 and up").assertExists()
    }

    /** An R3 unit's detail opens on its body text, a tab before its question's, whose page shows the question. */
    @Test
    fun anR3UnitOpensOnItsBodyTextBeforeItsQuestion() {
        val intent = openQuestion("英検 R3", "Q.R3-1-1", "Q.R3-2-1")
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Q.R3-1-1").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("本文")[0].assertExists()
        compose.onNodeWithText("Q.R3-1-1").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("tired") } }
    }

    /** An R2 unit's detail opens on its body text, a tab before its question's, whose page shows the choices answered. */
    @Test
    fun anR2UnitOpensOnItsBodyTextBeforeItsQuestion() {
        val intent = openQuestion("英検 R2", "Q.R2-1-1", "Q.R2-2-1")
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Q.R2-1-1").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("本文")[0].assertExists()
        compose.onNodeWithText("Q.R2-1-1").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("tired") } }
        compose.onNodeWithText("2").assertExists()
    }

    /** An R5 unit's detail (the passage's) opens on its body text too; its question's page shows the choices. */
    @Test
    fun anR5UnitOpensOnItsPassageBeforeItsQuestion() {
        val intent = openQuestion("英検 R5", "Q.R5-1-1", "Q.R5-2-1")
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Q.R5-1-1").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("本文")[0].assertExists()
        compose.onNodeWithText("Q.R5-1-1").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("quiet") } }
    }

    /** An R1 unit's detail shows its question's choices answered: the right one marked, the wrong ones numbered. */
    @Test
    fun anR1UnitShowsItsChoicesAnswered() {
        val intent = openQuestion("英検 R1", "Q.R1-1-1", "Q.R1-2-1")
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("tired") } }
        compose.onNodeWithText("Q.R1-1-1").assertExists()
        compose.onNodeWithText("2").assertExists()
        assertTrue(compose.onAllNodesWithText("1").fetchSemanticsNodes().isEmpty())
    }

    /** An R4 unit's detail shows its question's tab and its sentence to order. */
    @Test
    fun anR4UnitShowsItsOrderedSentence() {
        val intent = openQuestion("英検 R4", "Q.R4-1-1", "Q.R4-2-1")
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Q.R4-1-1").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("He ( ) ( ) ( ) getting up early.").assertExists()
    }

    /** A TOEIC part 5 unit's detail shows its question's choices answered, lettered, the right one marked. */
    @Test
    fun aToeicPart5UnitShowsItsChoicesAnswered() {
        val intent = openQuestion("Incomplete Sentences", "Q.R-5-1-1", "Q.R-5-2-1", toeicBook = true)
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("arrival") } }
        compose.onNodeWithText("Q.R-5-1-1").assertExists()
        compose.onNodeWithText("B").assertExists()
        assertTrue(compose.onAllNodesWithText("A").fetchSemanticsNodes().isEmpty())
    }

    /** A TOEIC part 7 unit's detail opens on its passage, a tab before each of its questions', whose page shows the choices. */
    @Test
    fun aToeicPart7UnitOpensOnItsPassageBeforeItsQuestions() {
        val intent = openQuestion("Notices", "Q.7-1 ~ Q.7-2", "Q.7-1 ~ Q.7-2", toeicBook = true)
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Q.7-2").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Q.7-1").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("A holiday") } }
    }

    /** A TOEIC part 1 unit's detail (its photograph's) shows its choices answered over the audio bar. */
    @Test
    fun aToeicPart1UnitShowsItsChoicesAnswered() {
        val intent = openQuestion("Photographs", "Q.1-1", "Q.1-2", toeicBook = true)
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("A man is reading a contract.") } }
        compose.onNodeWithText("Q.1-1").assertExists()
        compose.onNodeWithText("B").assertExists()
        assertTrue(compose.onAllNodesWithText("A").fetchSemanticsNodes().isEmpty())
    }

    /** A TOEIC part 2 unit's detail shows its question and its choices answered. */
    @Test
    fun aToeicPart2UnitShowsItsChoicesAnswered() {
        val intent = openQuestion("Question-Response", "Q.2-1", "Q.2-2", toeicBook = true)
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("At three o'clock.") } }
        compose.onNodeWithText("Q.2-1").assertExists()
    }

    /** A TOEIC part 4 unit's detail (parts 3 and 4 share it) opens on its talk's body text, a tab before its question's. */
    @Test
    fun aToeicPart4UnitOpensOnItsBodyTextBeforeItsQuestion() {
        val intent = openQuestion("Announcements", "Q.L-4-1", "Q.L-4-1", toeicBook = true)
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("Attention, passengers.") } }
        compose.onNodeWithText("Q.L-4-1").assertExists()
        compose.onAllNodesWithText("本文")[0].assertExists()
    }

    /** An L1 unit's detail shows its question's choices answered over the audio bar. */
    @Test
    fun anL1UnitShowsItsChoicesAnswered() {
        val intent = openQuestion("英検 L1", "Q.L1-1-1", "Q.L1-2-1")
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("quiet") } }
        compose.onNodeWithText("Q.L1-1-1").assertExists()
        compose.onNodeWithText("2").assertExists()
        assertTrue(compose.onAllNodesWithText("1").fetchSemanticsNodes().isEmpty())
    }

    /** An L7 unit's detail opens on its passage, a tab before its question's, whose page shows the choices. */
    @Test
    fun anL7UnitOpensOnItsPassageBeforeItsQuestion() {
        val intent = openQuestion("英検 L7", "Q.L7-1-1", "Q.L7-2-1")
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Q.L7-1-1").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("本文")[0].assertExists()
        compose.onNodeWithText("Q.L7-1-1").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("quiet") } }
    }

    /** An L3 unit's detail shows its choices answered, under its picture. */
    @Test
    fun anL3UnitShowsItsChoicesAnswered() {
        val intent = openQuestion("英検 L3", "Q.L3-1-1", "Q.L3-2-1")
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("quiet") } }
        compose.onNodeWithText("Q.L3-1-1").assertExists()
    }

    /** An L6 unit's detail shows its choices answered over the audio bar. */
    @Test
    fun anL6UnitShowsItsChoicesAnswered() {
        val intent = openQuestion("英検 L6", "Q.L6-1-1", "Q.L6-2-1")
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("quiet") } }
        compose.onNodeWithText("Q.L6-1-1").assertExists()
    }

    /** An L5 unit's detail opens on its passage, a tab before its question's, whose page shows the choices. */
    @Test
    fun anL5UnitOpensOnItsPassageBeforeItsQuestion() {
        val intent = openQuestion("英検 L5", "Q.L5-1-1", "Q.L5-2-1")
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Q.L5-1-1").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("本文")[0].assertExists()
        compose.onNodeWithText("Q.L5-1-1").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("quiet") } }
    }

    /** An L2 unit's detail shows its choices answered over the audio bar. */
    @Test
    fun anL2UnitShowsItsChoicesAnswered() {
        val intent = openQuestion("英検 L2", "Q.L2-1-1", "Q.L2-2-1")
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("quiet") } }
        compose.onNodeWithText("Q.L2-1-1").assertExists()
    }

    /** An L4 unit's detail shows its choices answered, over its script's heading and the audio bar. */
    @Test
    fun anL4UnitShowsItsChoicesAnswered() {
        val intent = openQuestion("英検 L4", "Q.L4-1-1", "Q.L4-2-1")
        detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup()
        compose.waitUntil(10_000) { texts(detail!!.get().window.decorView).any { it.startsWith("quiet") } }
        compose.onNodeWithText("Q.L4-1-1").assertExists()
        compose.onAllNodesWithText("本文")[0].assertExists()
    }

    /** A question book the backend doesn't know (a withdrawn one) fails to load: the detail stops loading. */
    @Test
    fun aBookThatFailsToLoadStopsLoading() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        FirebaseRemoteConfig.getInstance().setValue("home_toeic", "true")
        try {
            home = Robolectric.buildActivity(HomeActivity::class.java,
                HomeActivity.newToeicBookIntent(ApplicationProvider.getApplicationContext(), "01HBK0000000000000000000X9", false, "")).setup()
        } finally {
            FirebaseRemoteConfig.getInstance().setValue("home_toeic", "false")
        }
        val nav = (home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment).navController
        assertEquals(R.id.toeicBookFragment, nav.currentDestination?.id)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val viewModel = ViewModelProvider(home.get())[PracticeBookDetailViewModel::class.java]
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            !viewModel.uiState.isDataLoading
        }
        assertTrue(viewModel.uiState.chapters.isEmpty())
    }
}
