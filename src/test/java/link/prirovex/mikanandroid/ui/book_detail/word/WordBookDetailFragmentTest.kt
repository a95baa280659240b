/*
 * Robolectric tests of the word book detail that HomeActivity shows when opened with
 * newBookDetailIntent, run against a local BackendServer that starts fresh for each test. They
 * cover the header, chapters and index sheet, the bookmark dialog and back navigation, the
 * saved-word quota for a free user, opening a downloaded e-book, the word list sheet and word
 * detail, and adding words to My単語帳. Most steps click Compose nodes and then poll with waitFor,
 * idling the main looper until the text appears. Started activities are read from the shadow's
 * nextStartedActivity, which consumes each intent as it is returned.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.QuestionDetailActivity
import link.prirovex.mikanandroid.ui.book_detail.question_detail.QuestionWordDetailViewModel
import androidx.lifecycle.ViewModelProvider
import link.prirovex.mikanandroid.ui.pdf.PdfReaderActivity
import link.prirovex.mikanandroid.ui.book_detail.BookmarkDialogState
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import androidx.navigation.fragment.NavHostFragment
import link.mikan.mikanandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import app.model.RememberLevel
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesActivity
import app.worddetail.ui.PrepareForWordBottomSheetDialogFragment
import link.prirovex.mikanandroid.ui.book_detail.LearnStartPoint
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** The home activity opened for a book (HomeActivity.newBookDetailIntent, as the home shelf and onboarding open it) shows the word book detail. */
@RunWith(RobolectricTestRunner::class)
class WordBookDetailFragmentTest {
    /**
     * The empty rule hosts no content of its own; its queries reach the Compose content of the
     * activities that the tests build.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java,
        HomeActivity.newBookDetailIntent(ApplicationProvider.getApplicationContext(), "01HBK0000000000000000000B1", false, "home"))

    @After
    fun stop() {
        home.pause().stop().destroy()
        // What the destroy disposes (the ripples, the lists) posts Compose's apply of its state writes to the main looper;
        // run it now: Robolectric drops it between tests, and Compose, which counts it as posted, would post none again, so
        // the next test's screen would never get idle.
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        // Only the e-book test sets this property; clearing it when it is unset does nothing.
        System.clearProperty("stubs.storage.dir")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls for up to 10 s for a node that contains the text, idling the main looper every 50 ms;
     * it does not fail on timeout, so each test asserts separately.
     */
    private fun waitFor(text: String) {
        val end = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun theBookDetailShowsTheBookAndItsChapters() {
        home.setup()
        waitFor("第1章 Office")
        // This is an exact match on the book's title, unlike the substring matches used for
        // chapters.
        assertTrue(compose.onAllNodesWithText("Basic TOEIC Words").fetchSemanticsNodes().isNotEmpty())
        assertTrue(compose.onAllNodesWithText("第2章 Travel", substring = true).fetchSemanticsNodes().isNotEmpty())
        // the header of a word book: its word count and start (not the practice book's wording)
        assertTrue(compose.onAllNodesWithText("学習を始める").fetchSemanticsNodes().isNotEmpty())
        assertTrue(compose.onAllNodesWithText("問題演習に進む").fetchSemanticsNodes().isEmpty())
        // the word tab's book index opens the index sheet
        compose.onNodeWithText("目次").performClick()
        waitFor("全7問")
        // waitFor alone never fails, so this assertion is what catches an index sheet that never
        // opened.
        assertTrue(compose.onAllNodesWithText("全7問").fetchSemanticsNodes().isNotEmpty())
    }

    /** The fragment's callbacks reach the screen's controls: the bookmark dialog's two buttons and the header's back. */
    @Test
    fun theBookmarkDialogAndTheBackReachTheFragment() {
        home.setup()
        waitFor("第1章 Office")
        // Gets the view model stored on the activity; the checks below depend on the screen
        // reading this same instance, since the test opens the dialog by writing its uiState
        // directly.
        val viewModel = ViewModelProvider(home.get())[WordBookDetailViewModel::class.java]
        val limited = BookmarkDialogState.BookmarkLearningNotAllowedWithLimited
        viewModel.updateUiState { copy(dialogType = limited) }
        waitFor("保存した単語を学習できません")
        // The dismiss button must reset the dialog type to NoShow.
        compose.onNodeWithText("今はしない").performClick()
        compose.waitForIdle()
        assertEquals(BookmarkDialogState.NoShow, viewModel.uiState.dialogType)
        // The dialog is reopened because the dismiss above closed it.
        viewModel.updateUiState { copy(dialogType = limited) }
        waitFor("設定を見る")
        compose.onNodeWithText("設定を見る").performClick()
        // The settings button starts SubscribeActivity, and reading nextStartedActivity here
        // consumes that intent.
        assertEquals(SubscribeActivity::class.java.name, shadowOf(home.get()).nextStartedActivity.component?.className)
        // The dialog is closed first so that it does not cover the header's back control.
        viewModel.updateUiState { copy(dialogType = BookmarkDialogState.NoShow) }
        compose.onNodeWithText("戻る").performClick()
        compose.waitForIdle()
        // After the header's back, no chapter text is left on screen.
        assertTrue(compose.onAllNodesWithText("第1章 Office", substring = true).fetchSemanticsNodes().isEmpty())
        // a second back, with no destination left, opens the shelf
        home.get().onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        // The shelf is checked through the NavHostFragment in fragmentContainer, whose current
        // destination must be booksFragment.
        val host = home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment
        assertEquals(R.id.booksFragment, host.navController.currentDestination?.id)
    }

    /** Learning the saved words, for a free user: it starts at the plan's quota, and over it the restriction dialog opens instead. */
    @Test
    fun savedWordsOverTheFreeQuotaOpenTheRestrictionDialogInsteadOfLearning() {
        // the words saved, set in the stand-in's state (the seed's quota is three; more were saved while a plan allowed more)
        val backend = BackendServer::class.java.getDeclaredField("backend").apply { isAccessible = true }.get(server)
        // Reflection reads the server's private backend and its stock set, so that saved words can
        // be seeded before the screen loads.
        @Suppress("UNCHECKED_CAST")
        val stock = backend.javaClass.getDeclaredField("stock").apply { isAccessible = true }.get(backend) as MutableSet<String>
        // Three saved words is exactly the quota, so the first start must go ahead.
        stock.addAll(listOf("w1", "w2", "w3"))
        home.setup()
        waitFor("第1章 Office")
        val activity = home.get()
        val viewModel = ViewModelProvider(activity)[WordBookDetailViewModel::class.java]
        // The BOOKMARKED level selects the saved words as what to learn.
        viewModel.selectProficiencyType(activity, RememberLevel.BOOKMARKED)
        // The lambda repeats the whole start path: prepareLearn, show the prepare sheet, idle so
        // that it composes, then tap its start button.
        val startSavedWords = {
            viewModel.prepareLearn(activity, LearnStartPoint.PREPARE, chapterIndex = 0)
            PrepareForWordBottomSheetDialogFragment.create("start_study_button", false).show(activity.supportFragmentManager, "prepare")
            shadowOf(Looper.getMainLooper()).idle()
            compose.onNodeWithText("学習をはじめる").performClick()
        }
        startSavedWords()
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s for the started activity, since the start waits on the server.
        var started = shadowOf(activity).nextStartedActivity
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            started = shadowOf(activity).nextStartedActivity
        }
        assertEquals(FourChoicesActivity::class.java.name, started?.component?.className)
        // A fourth word puts the count over the quota of three.
        stock.add("w4")
        startSavedWords()
        waitFor("保存した単語を学習できません")
        assertEquals(BookmarkDialogState.BookmarkLearningNotAllowedWithLimited, viewModel.uiState.dialogType)
        // The FourChoicesActivity intent was already consumed by the poll, so null here means the
        // second start opened nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theDownloadedEbookRowOpensTheReader() {
        // The storage directory is set as a system property before downloadResource runs below.
        val storage = Files.createTempDirectory("storage").toFile().also { System.setProperty("stubs.storage.dir", it.path) }
        File(storage, "books").mkdirs()
        // Writes a minimal PDF-shaped text file at the path that the download below names.
        File(storage, "books/b1-main.pdf").writeText("%PDF-1.4\ntrailer << >>\n%%EOF\n")
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val books = ((app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent).offlineRepository
        // The empty lambda ignores download progress, and runBlocking makes the file present
        // before setup().
        runBlocking { books.downloadResource("01HBK0000000000000000000B1", "gs://books/b1-main.pdf") {} }
        home.setup()
        waitFor("第1章 Office")
        // the e-book tab of the screen's tab row, then its first part
        compose.onNodeWithText("電子書籍").performClick()
        compose.waitForIdle()
        // This opens the e-book tab's first entry.
        compose.onNodeWithText("電子書籍 1").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(home.get()).nextStartedActivity
        assertEquals(PdfReaderActivity::class.java.name, started.component?.className)
        // The intent was captured before removeDownload runs, so comparing its data with
        // removeDownload's result checks the location the reader was given without the removal
        // affecting the intent.
        assertEquals(books.removeDownload("gs://books/b1-main.pdf").getOrThrow(), started.data)
        assertEquals("01HEBK00000000000000000E01", started.getStringExtra("key_ebook_id"))
    }

    @Test
    fun theWordListSheetListsTheChapterWordsAndATapOpensTheWordDetail() {
        home.setup()
        waitFor("第1章 Office")
        // The first 単語一覧 button belongs to the first chapter.
        compose.onAllNodesWithText("単語一覧")[0].performClick()
        waitFor("締め切り")
        for (text in listOf("deadline", "締め切り", "submit", "提出する")) {
            assertTrue(text, compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty())
        }
        // A word that is not in this chapter's list must not appear.
        assertTrue(compose.onAllNodesWithText("itinerary").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("submit").performClick()
        val started = shadowOf(home.get()).nextStartedActivity
        assertEquals(QuestionDetailActivity::class.java.name, started.component?.className)
        // Tapping submit must pass the word id w2 to QuestionDetailActivity.
        assertEquals("w2", started.getStringExtra("key_word_id"))
        // the question detail opened by that intent loads that word (QuestionDetailActivityTest shows what it displays)
        home.pause()
        // The detail is built from the captured intent, so it receives the same extras the app
        // sent.
        val detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, started).setup()
        val state = { ViewModelProvider(detail.get())[QuestionWordDetailViewModel::class.java].uiState }
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s until the view model stops loading and has its HTML text.
        while ((state().isLoading || state().originalHtmlText == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Both texts are compared as one pair, so a single assertion checks the English and the
        // Japanese.
        assertEquals("submit" to "提出する", state().wordEnglishText to state().wordJapaneseText)
        assertTrue(state().originalHtmlText!!.contains("submit"))
        assertTrue(compose.onAllNodesWithText("問題の詳細").fetchSemanticsNodes().isNotEmpty())
        // The detail is destroyed and the looper drained here, for the same reason the main
        // activity is in @After.
        detail.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Opens the word list, waits for the words and then for すべて選択, selects every word and adds
     * them, then returns the toast that results.
     */
    private fun addAllWordsToMyWordsBook(): String? {
        compose.onAllNodesWithText("単語一覧")[0].performClick()
        waitFor("締め切り")
        // opened again, the sheet shows its last words, all selected (選択を解除), until they are read again
        waitFor("すべて選択")
        compose.onNodeWithText("すべて選択").performClick()
        compose.onNodeWithText("My単語帳に追加").performClick()
        return toast()
    }

    /**
     * Polls for up to 10 s for a toast and returns null on timeout; the reset ensures that the
     * next call sees only a newer toast.
     */
    private fun toast(): String? {
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            compose.waitForIdle()
            Thread.sleep(50)
        }
        return ShadowToast.getTextOfLatestToast().also { ShadowToast.reset() }
    }

    @Test
    fun theChapterWordsGoToMyWordsBookOnceItHasAChapter() {
        home.setup()
        waitFor("第1章 Office")
        // Adding fails while My単語帳 has no chapter.
        assertEquals("単語を追加できませんでした", addAllWordsToMyWordsBook())
        compose.onNodeWithText("チャプターを追加").performClick()
        assertEquals("My単語帳にチャプターを追加しました", toast())
        // After a chapter is added, the same add succeeds.
        assertEquals("My単語帳に単語を追加しました", addAllWordsToMyWordsBook())
    }
}
