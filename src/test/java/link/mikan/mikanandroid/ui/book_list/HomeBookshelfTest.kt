package link.mikan.mikanandroid.ui.book_list

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.learn.model.BrimeTecDataSourceImpl
import app.model.AnswerResult
import app.model.StudyType
import app.study.SaveWordCardDalvaZaInputsEntity
import app.study.SaveWordCardDalvaZaInputsEntity.SaveWordCardDalvaZaInput
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.AppComponent
import repository.brimetec.BrimeTecRepositoryImpl
import androidx.work.impl.WorkManagerImpl
import java.net.HttpURLConnection
import java.net.URL
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

/** The home tab of the started app shows the backend's books on its bookshelf, on a shelf titled with their tag's name. */
@RunWith(RobolectricTestRunner::class)
class HomeBookshelfTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        // The tab reloads on resume: close the screen first, so no load is left to fail on the stopped server.
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theBookshelfShowsASeedBook() {
        home.setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("表紙").fetchSemanticsNodes().isNotEmpty() }
        // the tag shelves stand below the user's recommended books
        compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performScrollToNode(hasText("TOEIC®"))
        compose.onNodeWithText("TOEIC®").assertExists()
    }

    /** The favourite shelf's title opens the whole favourite list (the second titled list), under that title. */
    @Test
    fun theFavouriteShelfsTitleOpensTheFavouriteList() {
        assertEquals(200, graphql("mutation { favoriteBook(id: \\\"01HBK0000000000000000000B1\\\") }").first)
        home.setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("表紙").fetchSemanticsNodes().isNotEmpty() }
        compose.openShelf("お気に入り")
        shadowOf(Looper.getMainLooper()).idle()
        val nav = (home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment).navController
        assertEquals(R.id.homeBookList, nav.currentDestination?.id)
        // The list's bar: the shelf's title and its one book
        compose.waitUntil(5_000) { compose.onAllNodesWithText("お気に入り (1)").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Basic TOEIC Words").assertExists()
    }

    /** The recent shelf (a book the user studied) opens, by its title's "すべて見る", the whole recent list (the first titled list). */
    @Test
    fun theRecentShelfsTitleOpensTheRecentList() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        val now = ZonedDateTime.now()
        runBlocking {
            BrimeTecRepositoryImpl(BrimeTecDataSourceImpl(component.apolloClient)).saveWordCardStudiedRecords(SaveWordCardDalvaZaInputsEntity(now.minusMinutes(1), now, listOf(
                SaveWordCardDalvaZaInput("w1", 900, AnswerResult.CORRECT, StudyType.CARD_EN_TO_JA, 1)))).getOrThrow()
        }
        home.setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("最近学習した単語帳").fetchSemanticsNodes().isNotEmpty() }
        compose.openShelf("最近学習した単語帳")
        shadowOf(Looper.getMainLooper()).idle()
        val nav = (home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment).navController
        assertEquals(R.id.homeBookList, nav.currentDestination?.id)
        compose.waitUntil(5_000) { compose.onAllNodesWithText("最近見た本 (1)").fetchSemanticsNodes().isNotEmpty() }
    }

    /** A cover's long press opens the favourite sheet; recreated with the activity (a rotation), its tap still adds the book. */
    @Test
    fun theFavouriteSheetRecreatedWithTheActivityStillAddsTheBook() {
        home.setup()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("表紙").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription("表紙")[0].performTouchInput { longClick() }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("お気に入りに追加").fetchSemanticsNodes().isNotEmpty() }
        home.recreate()
        compose.onNodeWithText("お気に入りに追加").performClick()
        compose.waitUntil(10_000) { !graphql("{ favoriteBookIds }").second.contains("[]") }
    }

    private fun graphql(query: String): Pair<Int, String> {
        val http = URL(server.baseUrl() + "graphql").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        http.outputStream.write("{\"query\":\"$query\"}".toByteArray())
        return http.responseCode to http.inputStream.bufferedReader().readText()
    }
}
