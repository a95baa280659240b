package link.prirovex.mikanandroid.ui.audio

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.TestPrirovexApplication
import link.mikan.mikanandroid.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

/** The bookshelf's audio player: a book's album is listed from the backend and its tracks become the playback service's playlist. */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<TestPrirovexApplication>()
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Opens the player on the book's one-track album and waits for its track. */
    private fun openAlbum() {
        home.setup()
        // The view model's media controller drops commands until it has connected (MediaControllerPlayer): on a device the
        // album's fetch is slower than the local binding, here it can be faster, so the activity's view model (the one the
        // fragment takes) is made first and its controller connects before the album loads.
        ViewModelProvider(home.get())[AudioPlayerViewModel::class.java]
        shadowOf(Looper.getMainLooper()).idle()
        // The bookshelf graph's audio player destination, with the arguments the book detail's action gives it.
        val host = home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment
        host.navController.navigate(R.id.audioPlayerFragment, bundleOf("bookId" to BOOK, "bookName" to "Basic TOEIC Words",
            "audioResourceCategoryId" to "ac2", "albumName" to "Listening", "imageUrl" to "", "totalTime" to 48, "totalTrack" to 1,
            "isWordBook" to true))

        compose.waitUntil(60_000) { compose.onAllNodesWithText("Track 2").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aBooksAlbumIsListedAndItsTracksBecomeTheServicesPlaylist() {
        openAlbum()
        compose.onNodeWithText("1 トラック・0時間0分").assertExists()
        compose.onNodeWithText("再生する").assertExists()
        // The player's controller binds to the session service the manifest declares: the test application creates it.
        compose.waitUntil(60_000) { app.audioService?.player?.mediaItemCount == 1 }
        assertEquals("ar2", app.audioService!!.player.currentMediaItem?.mediaId)
    }

    @Test
    fun theBottomPlayersForwardButtonOnTheLastTrackGoesToTheFirst() {
        openAlbum()
        compose.onNode(hasScrollAction()).performScrollToIndex(1)
        compose.onNode(hasText("2") and hasText("Track 2")).performClick()
        // the bottom player: its track and book names beside its buttons back, play or pause and forward
        val besideTheNames = hasAnySibling(hasText("Basic TOEIC Words"))
        compose.waitUntil(60_000) { compose.onAllNodes(besideTheNames, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasClickAction() and besideTheNames, useUnmergedTree = true)[2].performClick()
        compose.waitForIdle()
        // the album's only track (order number 2) is the last and the first: it stays the one playing
        compose.onNode(hasText("Track 2") and besideTheNames, useUnmergedTree = true).assertExists()
    }

    private companion object {
        const val BOOK = "01HBK0000000000000000000B1"
    }
}
