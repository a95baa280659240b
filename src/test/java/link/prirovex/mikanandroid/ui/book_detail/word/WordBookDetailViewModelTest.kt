/*
 * Loads WordBookDetailViewModel from a HomeActivity's ViewModelProvider against a local backend
 * server and checks its ui state, then renders that state with WordBookDetailScreen. Word
 * proficiencies are saved with GraphQL mutations sent straight to the server before loading, so
 * the loaded progress reflects them. load waits until loading has ended and either chapters
 * arrived or a toast is pending, which covers both a known book and an unknown one. Learn
 * preparation is checked through the chapter index and start point it leaves in the state.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import app.graphql.SaveWordProficiencyMutation
import app.study.input.Proficiency
import app.study.input.SubscriptionStatus
import androidx.test.core.app.ApplicationProvider
import link.mikan.mikanandroid.data.model.AppPreferences
import com.apollographql.apollo3.ApolloClient
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.ui.book_detail.LearnStartPoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * The word book detail: its view model as the home activity's view-model factory makes it, over the backend stand-in,
 * and the screen showing what it loaded. (The detail fragment itself, which the shelf opens, waits for other parts.)
 */
@RunWith(RobolectricTestRunner::class)
class WordBookDetailViewModelTest {
    /**
     * The rule hosts WordBookDetailScreen in its own content, apart from the home activity.
     */
    @get:Rule
    val compose = createComposeRule()

    /**
     * Set at construction, so the URL is in place before load builds the activity.
     */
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

    /**
     * Sets up the home activity, gets its view model, sets the book id and starts the initial
     * load, then idles the main looper every 20 ms for up to 10 seconds. The loop keeps going
     * while loading, and also while there are neither chapters nor a pending toast; on timeout the
     * view model is returned as it stands.
     */
    private fun load(bookId: String): WordBookDetailViewModel {
        val viewModel = ViewModelProvider(home.setup().get())[WordBookDetailViewModel::class.java]
        viewModel.setBookId(bookId)
        viewModel.initialLoading(bookId)
        val end = System.currentTimeMillis() + 10_000
        // do-while idles at least once, so work posted by initialLoading gets a chance to run
        // before the first check.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while ((viewModel.uiState.isDataLoading || (viewModel.uiState.chapters.isEmpty() && !viewModel.uiState.hasPendingToast)) && System.currentTimeMillis() < end)
        return viewModel
    }

    @Test
    fun theBookShowsItsChaptersWithTheirProgress() {
        // Saving w1 as CERTAIN before loading gives the first chapter one studied word.
        runBlocking {
            ApolloClient.Builder().serverUrl(server.baseUrl() + "graphql").build()
                .mutation(SaveWordProficiencyMutation("w1", Proficiency.CERTAIN)).execute()
        }
        val viewModel = load("01HBK0000000000000000000B1")
        assertEquals("Basic TOEIC Words", viewModel.uiState.bookDetail.name)
        var tapped = -1
        compose.setContent { WordBookDetailScreen(uiState = viewModel.uiState, onClickChapter = { tapped = it }) }

        compose.onNodeWithText("第1章 Office", substring = true).assertExists()
        // After that save, 1 of the first chapter's 4 words counts as studied, and the other
        // chapter shows 0 of 3.
        compose.onNodeWithText("学習済み 1/4語").assertExists()
        compose.onNodeWithText("学習済み 0/3語").assertExists()
        compose.onNodeWithText("第2章 Travel", substring = true).performClick()
        // onClickChapter is handed the tapped chapter's index, so the second chapter reports 1.
        assertEquals(1, tapped)
    }

    @Test
    fun aMasteredChapterMovesTheNextChapterOn() {
        runBlocking {
            val client = ApolloClient.Builder().serverUrl(server.baseUrl() + "graphql").build()
            // Marking w1 to w4 PERFECT masters every word of the first chapter.
            for (word in listOf("w1", "w2", "w3", "w4")) client.mutation(SaveWordProficiencyMutation(word, Proficiency.PERFECT)).execute()
        }
        val viewModel = load("01HBK0000000000000000000B1")
        // Office is mastered: Travel is next, and 4 of the book's 7 words are mastered.
        assertEquals(1, viewModel.uiState.topChapterIndex)
        // totalProgress is a whole percentage with integer division: 4 * 100 / 7 = 57.
        assertEquals(4 * 100 / 7, viewModel.uiState.totalProgress)
        // A first session always starts at the first chapter; otherwise at the one asked for.
        viewModel.prepareLearn(home.get(), LearnStartPoint.PREPARE, isFirstLearning = true, chapterIndex = 1)
        // isFirstLearning wins over chapterIndex, so the requested 1 becomes 0.
        assertEquals(0, viewModel.uiState.chapterSelectedIndex)
        viewModel.prepareLearn(home.get(), LearnStartPoint.QUESTION_LIST, chapterIndex = 1)
        assertEquals(1, viewModel.uiState.chapterSelectedIndex)
        assertEquals(LearnStartPoint.QUESTION_LIST, viewModel.uiState.learnStartPoint)
    }

    @Test
    fun theBookComesWithTheUsersPlan() {
        // The status is stored before load builds the activity, and the loaded state carries it.
        AppPreferences.getInstance().setSubscriptionStatus(ApplicationProvider.getApplicationContext(), SubscriptionStatus.pro_plus)
        assertEquals(SubscriptionStatus.pro_plus, load("01HBK0000000000000000000B1").uiState.subscriptionStatus)
    }

    @Test
    fun anUnknownBookLeavesNoChaptersAndAMessage() {
        // An id the server does not know loads no chapters, so load's wait ends through the
        // pending toast.
        val viewModel = load("01HBK00000000000000000XXXX")
        assertTrue(viewModel.uiState.chapters.isEmpty())
        assertTrue(viewModel.uiState.hasPendingToast)
        // Consuming the toast clears the flag, so the message is shown once.
        viewModel.consumePendingToast()
        assertEquals(false, viewModel.uiState.hasPendingToast)
        // With nothing loaded, shouldNavigateBack returns true, here for an empty string.
        assertTrue(viewModel.shouldNavigateBack(""))
    }
}
