/*
 * Robolectric opens HomeActivity on its default shelf, taps the first cover and checks what the
 * word book detail shows, all against a local BackendServer. One test reads the total review
 * sheet's texts, one saves a study record first and expects no sheet on the return, and one stops
 * the server to get a failed load. openFromShelf must come first in each test, because it is what
 * calls setup(). settle waits for text and then idles some more, so that work posted after the
 * load, such as the sheet, has run.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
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
import app.review.TotalReviewDeclarationBottomSheetDialogFragment
import com.squareup.picasso.PicassoProvider
import link.mikan.mikanandroid.ui.HomeActivity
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
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** A new user opens Basic TOEIC Words from the home shelf (HomeBookListFragment's tap: isFromSelectedBook). */
@RunWith(RobolectricTestRunner::class)
class WordBookDetailHomeShelfTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    /**
     * Unlike the other tests' controllers, this one has no book intent, so setup() opens the
     * shelf.
     */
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

    private fun settle(text: String) {
        val end = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // After the text appears, 20 more idle passes with 25-ms sleeps let later posted work,
        // such as the sheet, run.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
    }

    private fun openFromShelf() {
        // The Picasso provider is set up before the activity, so it exists when the shelf's covers
        // load.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        home.setup()
        // waitUntil throws after 10 s, so a shelf that never shows a cover fails here.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("表紙").fetchSemanticsNodes().isNotEmpty() }
        // the shelf's first cover, Basic TOEIC Words
        compose.onAllNodesWithContentDescription("表紙").onFirst().performClick()
    }

    /** The book shows with no failed load, and the total review sheet that the shelf's open shows gives the user's interval (20 minutes) and question count. */
    @Test
    fun theShelfOpensTheBookAndTheReviewSheetWithItsCounts() {
        openFromShelf()
        settle("第1章 Office")
        // The review sheet must be among the activity's fragments once the book has settled.
        assertTrue(home.get().supportFragmentManager.fragments.any { it is TotalReviewDeclarationBottomSheetDialogFragment })
        // An empty substring matches every node that has text, and flattening gives each of their
        // text strings.
        val texts = compose.onAllNodesWithText("", substring = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }
        // The message is the whole text list, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("学習から", "20", "分後", "10")))
        // No toast means the load did not report a failure.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    /** The sheet shows on each return from the shelf's open while today is not learned; a user who studied today gets none on the return. */
    @Test
    fun aUserWhoStudiedTodayGetsNoReviewSheetOnTheReturn() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        val now = ZonedDateTime.now()
        runBlocking {
            // One correct card answer within the last minute counts as studied today.
            BrimeTecRepositoryImpl(BrimeTecDataSourceImpl(component.apolloClient)).saveWordCardStudiedRecords(SaveWordCardDalvaZaInputsEntity(now.minusMinutes(1), now, listOf(
                SaveWordCardDalvaZaInput("w1", 900, AnswerResult.CORRECT, StudyType.CARD_EN_TO_JA, 1)))).getOrThrow()
        }
        openFromShelf()
        settle("第1章 Office")
        // The lambda re-reads the fragments each time it is called.
        val sheets = { home.get().supportFragmentManager.fragments.filterIsInstance<TotalReviewDeclarationBottomSheetDialogFragment>() }
        // dismissNow removes the sheets from the first open at once, so the check after the return
        // sees only a new sheet.
        sheets().forEach { it.dismissNow() }
        home.pause().resume()
        settle("第1章 Office")
        // The return must add no review sheet.
        assertFalse(sheets().isNotEmpty())
    }

    /** A load that truly fails (the stand-in stopped) still says so. */
    @Test
    fun aFailedLoadShowsTheToast() {
        openFromShelf()
        // Stopping the server right after the tap makes the book's requests fail.
        server.stop()
        settle("単語帳を読み込めませんでした")
        assertEquals("単語帳を読み込めませんでした", ShadowToast.getTextOfLatestToast())
    }
}
