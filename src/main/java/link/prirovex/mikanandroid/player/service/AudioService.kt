/*
 * Hosts audio playback as a Media3 session service around an injected ExoPlayer, with one
 * MediaSession built in onCreate and returned to every controller. onDestroy releases the session
 * before the player it wraps. When the app task is removed, playback is paused and the service
 * stops itself. The media notification controller is granted the default player commands minus
 * four command codes, and every other controller gets the defaults.
 */
package link.prirovex.mikanandroid.player.service

import android.content.Intent
import androidx.media3.session.MediaSession
import dagger.hilt.android.AndroidEntryPoint
import androidx.media3.exoplayer.ExoPlayer
import link.mikan.mikanandroid.player.service.Hilt_AudioService
import javax.inject.Inject

@AndroidEntryPoint
class AudioService : Hilt_AudioService() {
  @Inject
  lateinit var player: ExoPlayer

  private lateinit var mediaSession: MediaSession

  override fun onCreate() {
    super.onCreate()
    // super.onCreate() must run first because Hilt injects player there, and the builder needs it.
    mediaSession = MediaSession.Builder(this, player)
      .setCallback(SessionCallback())
      .build()
  }

  override fun onDestroy() {
    mediaSession.release()
    player.release()
    super.onDestroy()
  }

  override fun onTaskRemoved(rootIntent: Intent?) {
    // The service stops whether or not playback was active; pausing first keeps sound from
    // continuing while it shuts down.
    if (player.isPlaying) {
      player.pause()
    }
    stopSelf()
  }

  override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession = mediaSession

  inner class SessionCallback : MediaSession.Callback {
    // 特定のコントローラーには利用可能なプレイヤーコマンドを指定して接続を受け入れる。
    override fun onConnect(
      session: MediaSession,
      controller: MediaSession.ControllerInfo,
    ): MediaSession.ConnectionResult {
      return if (session.isMediaNotificationController(controller)) {
        // Four command codes are taken out of the default set, and all other default commands stay
        // available to this controller.
        val availableCommands = MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS.buildUpon()
          .remove(7)
          .remove(6)
          .remove(9)
          .remove(8)
          .build()
        MediaSession.ConnectionResult.AcceptedResultBuilder(session)
          .setAvailablePlayerCommands(availableCommands)
          .build()
      } else {
        MediaSession.ConnectionResult.AcceptedResultBuilder(session).build()
      }
    }
  }
}
