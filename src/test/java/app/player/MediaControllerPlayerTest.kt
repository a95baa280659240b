package app.player

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import app.datasource.AudioManagerDataSourceImpl
import app.datasource.SettingPrefsSourceImpl
import link.prirovex.mikanandroid.player.service.AudioService
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.buildService(AudioService::class.java).create().get()
        // The controller binds to the session service as Android would: the service the manifest declares.
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app.packageName, AudioService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, AudioService::class.java), service.onBind(bind))

        val player = MediaControllerPlayer(app, AudioManagerDataSourceImpl(app), SettingPrefsSourceImpl(app))
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }
        player.setPlaylist("Basic TOEIC Words", "", listOf(
            PlayerCellData("Chapter 1", listOf(TrackData("t1", 1, "Track 1", "file:///t1.mp3", false), TrackData("t2", 2, "Track 2", "file:///t2.mp3", false))),
            PlayerCellData("Chapter 2", listOf(TrackData("t3", 1, "Track 3", "file:///t3.mp3", false)))))
        player.seekToIndex(2, 0)
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

        assertEquals(3, service.player.mediaItemCount)
        assertEquals("t3", service.player.currentMediaItem?.mediaId)
        assertEquals("t3", player.currentMediaId)
        player.release()
    }
}
