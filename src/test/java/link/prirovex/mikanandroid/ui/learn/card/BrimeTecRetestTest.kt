package link.prirovex.mikanandroid.ui.learn.card

import android.os.Looper
import android.content.Context
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.android.material.bottomnavigation.BottomNavigationView
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.HomeActivity
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.graphql.AddGeneratedChapterMutation
import app.graphql.AddGeneratedWordsMutation
import app.graphql.FindOrCreateGeneratedBookMutation
import app.study.input.AddGeneratedWordInput
import app.study.input.AddGeneratedWordsInput
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.ApolloClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import link.mikan.mikanandroid.data.model.AppPreferences
import stubs.backend.BackendServer

/** Card learning: the learn result's retest loads the missed words as the next set (a class of its own: each test class runs in its own JVM, so what the result leaves running reaches no other case). */
@RunWith(RobolectricTestRunner::class)
class BrimeTecRetestTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private var server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun stop() {
        // The home tabs reload on resume: close the screen first, so no load is left to fail on the stopped server.
        homes.forEach { it.pause().stop().destroy() }
        // so do the card screens a case leaves open (their result's work would otherwise run on into the next case)
        learns.forEach { runCatching { it.pause().stop().destroy() } }
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) {
            if (!compose.mainClock.autoAdvance) compose.mainClock.advanceTimeBy(100)
            // the learn result's state is written off the main thread: hand its change to the recomposer
            Snapshot.sendApplyNotifications()
            compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        }

    /** The session's last answer: the learn result's confetti (a Lottie animation) plays forever, so from here the clock is moved by hand. */
    private fun answerLast(word: String, button: String) {
        waitFor(word)
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText(button).performClick()
    }

    private fun answer(word: String, button: String) {
        waitFor(word)
        compose.onNodeWithText(button).performClick()
    }

    private val homes = mutableListOf<org.robolectric.android.controller.ActivityController<HomeActivity>>()
    private val learns = mutableListOf<org.robolectric.android.controller.ActivityController<BrimeTecActivity>>()

    private fun open(intent: android.content.Intent) = Robolectric.buildActivity(BrimeTecActivity::class.java, intent).setup().also { learns += it }

    @Test
    @Config(qualifiers = "h1600dp") // the result's retest button on screen
    fun aChaptersResultRetestsItsMissedWordsAsTheNextSetOfCards() {
        val learn = open(BrimeTecActivity.buildIntent(context, BOOK, listOf("c2"), "Travel"))
        answer("itinerary", "わかる")
        answer("depart", "わからない")
        answerLast("luggage", "わかる")
        waitFor("今回の結果")
        compose.onNodeWithText("もう一度テスト", substring = true).performClick()
        // the session's next set: the one missed word alone
        waitFor("0 / 1")
        compose.onNodeWithText("depart").assertExists()
        compose.onNodeWithText("itinerary").assertDoesNotExist()
        learn.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private companion object {
        const val BOOK = "01HBK0000000000000000000B1"
    }
}
