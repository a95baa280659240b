/*
 * Builds HomeActivity with Robolectric, loads a book through the activity's
 * WordBookDetailViewModel and waits for its chapters. It then prepares learning for one chapter,
 * shows the prepare sheet over the activity and works the sheet through the compose rule. Starting
 * study leaves an intent that ShadowActivity records. The first test launches BrimeTecActivity
 * with it, answers each card and reads the weak words back through the Hilt brimeTecRepository;
 * the second recreates the home activity first. stop() destroys the activity, stops the server,
 * clears the property, and resets WorkManager's delegate and its static default instance.
 */
package app.worddetail.ui

import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import app.model.CardStatus
import app.model.StudyMode
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.AppComponent
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.ui.book_detail.LearnStartPoint
import link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel
import link.prirovex.mikanandroid.ui.learn.card.BrimeTecActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The word book detail's prepare sheet, shown over the home activity as the detail shows it for the chosen chapter: the card learning it starts, answered to its result. */
@RunWith(RobolectricTestRunner::class)
class PrepareForWordBottomSheetDialogFragmentTest {
    @get:Rule
    val compose = createComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // Reflection nulls WorkManager's stored singleton, so the next test's application starts
        // without this one's instance.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** The book loaded by the activity's word book detail view model, its second chapter chosen, and the sheet over it. */
    private fun openTheSheet(): HomeActivity {
        val activity = home.setup().get()
        // The activity-scoped instance: the one the activity itself gets from its store.
        val viewModel = ViewModelProvider(activity)[WordBookDetailViewModel::class.java]
        viewModel.setBookId("01HBK0000000000000000000B1")
        viewModel.initialLoading("01HBK0000000000000000000B1")
        // Waits up to 10 seconds of wall time for the chapters, idling the main looper for the
        // load's results. A load that never arrives fails later, at the chapter assertion.
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.uiState.chapters.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // chapterIndex counts from 0: index 1 is the second chapter, shown as "第2章 Travel" and
        // sent as chapter number 2.
        viewModel.prepareLearn(activity, LearnStartPoint.PREPARE, chapterIndex = 1)
        PrepareForWordBottomSheetDialogFragment.create("start_study_button", false).show(activity.supportFragmentManager, "prepare")
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun theChosenChapterStartsInTheChosenMode() {
        val activity = openTheSheet()

        compose.onNodeWithText("第2章 Travel").assertExists()
        compose.onNodeWithText("カード").performClick()
        // The mode is stored as soon as the choice is tapped, before study starts.
        assertEquals(StudyMode.CARD, AppPreferences.getInstance().getStudyMode(activity))
        compose.onNodeWithText("学習をはじめる").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Robolectric hands back, and removes, the oldest intent the activity started.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BrimeTecActivity::class.java.name, started.component?.className)
        assertEquals("Travel", started.getStringExtra(BrimeTecActivity.KEY_CHAPTER_NAME))
        // The default 0 tells a missing extra apart from the expected 2.
        assertEquals(2, started.getIntExtra(BrimeTecActivity.KEY_CHAPTER_NUMBER, 0))

        // the chapter's cards, answered one by one, end on the result; the card answered "わからない" is saved as weak
        val learn = Robolectric.buildActivity(BrimeTecActivity::class.java, started).setup()
        // Cards are answered in the order the server serves them; each word is awaited before its
        // answer is tapped.
        for ((word, answer) in listOf("itinerary" to "わかる", "depart" to "わからない", "luggage" to "わかる")) {
            compose.waitUntil(10_000) { compose.onAllNodesWithText(word).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(answer).performClick()
        }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("今回の結果").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("いい調子").assertExists()
        val weak = runBlocking { ((activity.application as GeneratedComponentManagerHolder).generatedComponent() as AppComponent).brimeTecRepository.getBrimeTecRelearnWords("01HBK0000000000000000000B1", 10, CardStatus.WEAK).getOrThrow() }
        assertEquals(listOf("depart"), weak.relearnWords.map { it.english })
        learn.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The activity recreated with the sheet shown (a rotation) shows it again, and its start still opens the card learning. */
    @Test
    fun aSheetRecreatedWithTheActivityStillStartsTheChapter() {
        openTheSheet()
        // recreate() destroys and rebuilds the activity; the fragment manager restores the sheet
        // from saved state.
        home.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("第2章 Travel").assertExists()
        compose.onNodeWithText("カード").performClick()
        compose.onNodeWithText("学習をはじめる").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // home.get() now returns the rebuilt activity, which is the one that started study.
        assertEquals(BrimeTecActivity::class.java.name, shadowOf(home.get()).nextStartedActivity.component?.className)
    }
}
