package link.prirovex.mikanandroid.ui.book_detail

import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import app.graphql.SaveWordProficiencyMutation
import app.study.input.Proficiency
import com.apollographql.apollo3.ApolloClient
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.ui.BookType
import link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/**
 * The reset-progress sheet over the home activity, for Basic TOEIC Words with one word studied: once agreed, its reset
 * clears the book's study history on the backend, the word book detail's view model reads the book again, and the
 * sheet closes; offline, it says so and resets nothing.
 */
@RunWith(RobolectricTestRunner::class)
class BookDetailFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done())
    }

    /** Basic TOEIC Words with one word studied, loaded by the activity's word book detail view model, and the sheet over it. */
    private fun openTheSheet(): Pair<HomeActivity, WordBookDetailViewModel> {
        runBlocking {
            ApolloClient.Builder().serverUrl(server.baseUrl() + "graphql").build()
                .mutation(SaveWordProficiencyMutation("w1", Proficiency.CERTAIN)).execute()
        }
        val activity = home.setup().get()
        val viewModel = ViewModelProvider(activity)[WordBookDetailViewModel::class.java]
        viewModel.setBookId("01HBK0000000000000000000B1")
        viewModel.initialLoading("01HBK0000000000000000000B1")
        until { viewModel.uiState.isAlreadyLearnedBook }
        BookDetailFragment.create(BookType.WORD_BOOK).show(activity.supportFragmentManager, "reset")
        compose.onNodeWithText("この単語帳の学習履歴をリセットしますか？").assertExists()
        return activity to viewModel
    }

    private fun agreeAndReset() {
        // The agree checkbox: the clickable image beside the agree text.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("上記を確認しました"))).performScrollTo().performClick()
        compose.onNodeWithText("リセットする").performScrollTo().performClick()
    }

    @Test
    fun theResetClearsTheBooksStudyHistory() {
        val (activity, viewModel) = openTheSheet()
        agreeAndReset()
        until { !viewModel.uiState.isAlreadyLearnedBook }
        assertNull(activity.supportFragmentManager.findFragmentByTag("reset"))
    }

    /** The activity recreated with the sheet shown (a rotation) shows it again, and its reset still clears the book. */
    @Test
    fun aSheetRecreatedWithTheActivityStillResetsTheBook() {
        val (_, viewModel) = openTheSheet()
        home.recreate()
        agreeAndReset()
        until { !viewModel.uiState.isAlreadyLearnedBook }
        assertNull(home.get().supportFragmentManager.findFragmentByTag("reset"))
    }

    @Test
    fun offlineNothingIsResetAndTheSheetStays() {
        val (activity, viewModel) = openTheSheet()
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        agreeAndReset()
        compose.waitForIdle()
        assertEquals("ネットワークに接続されていません", ShadowToast.getTextOfLatestToast())
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("reset"))
        assertTrue(viewModel.uiState.isAlreadyLearnedBook)
    }

    /** The e-book sheet: the activity recreated with it shown (a rotation) shows it again, and its start still reaches the opener. */
    @Test
    fun aSheetRecreatedWithTheActivityStillStarts() {
        BookDetailBottomSheet.newInstance().show(home.setup().get().supportFragmentManager, "ebook")
        shadowOf(Looper.getMainLooper()).idle()
        home.recreate()
        var starts = 0
        home.get().supportFragmentManager.setFragmentResultListener(BookDetailBottomSheet.REQUEST_KEY_START, home.get()) { _, _ -> starts++ }
        compose.onNodeWithText("読み始める").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, starts)
        assertNull(home.get().supportFragmentManager.findFragmentByTag("ebook"))
    }
}
