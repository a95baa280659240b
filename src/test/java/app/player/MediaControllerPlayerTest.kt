package app.player

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.datasource.AudioManagerDataSourceImpl
import app.datasource.SettingPrefsSourceImpl
import link.mikan.mikanandroid.TestPrirovexApplication
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.PlayerCellData
import player.PlayerCellData.TrackData

/** The audio player's controller drives the playback service's session: a book's tracks become the service player's playlist. */
@RunWith(RobolectricTestRunner::class)
class MediaControllerPlayerTest {

    @After
    fun forgetWorkManager() {
        // The app starts WorkManager once per process: forget its instance, so the next app starts its own.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun aPlaylistSetOnTheControllerReachesTheServicesPlayer() {
        // The controller binds to the session service the manifest declares: the test application creates it on the binding.
        val app = ApplicationProvider.getApplicationContext<TestPrirovexApplication>()
        val player = MediaControllerPlayer(app, AudioManagerDataSourceImpl(app), SettingPrefsSourceImpl(app))
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }
        player.setPlaylist("Basic TOEIC Words", "", listOf(
            PlayerCellData("Chapter 1", listOf(TrackData("t1", 1, "Track 1", "file:///t1.mp3", false), TrackData("t2", 2, "Track 2", "file:///t2.mp3", false))),
            PlayerCellData("Chapter 2", listOf(TrackData("t3", 1, "Track 3", "file:///t3.mp3", false)))))
        player.seekToIndex(2, 0)
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

        val service = app.audioService!!
        assertEquals(3, service.player.mediaItemCount)
        assertEquals("t3", service.player.currentMediaItem?.mediaId)
        assertEquals("t3", player.currentMediaId)
        player.release()
    }
}
