package link.prirovex.mikanandroid.player.service

import android.content.Intent
import androidx.media3.session.MediaSession
import dagger.hilt.android.AndroidEntryPoint
import F1.K_2
import javax.inject.Inject

@AndroidEntryPoint
class AudioService : Hilt_AudioService() {
  @Inject
  lateinit var player: K_2

  private lateinit var mediaSession: MediaSession

  override fun onCreate() {
    super.onCreate()
    // The session wraps the injected player, so it must be built after super.onCreate() has run
    // injection, or the lateinit player is unset.
    mediaSession = MediaSession.Builder(this, player)
      .setCallback(SessionCallback())
      .build()
  }

  override fun onDestroy() {
    // The session is released before the player it wraps.
    mediaSession.release()
    player.release()
    super.onDestroy()
  }

  /**
   * Swiping the task away pauses playback and stops the service instead of leaving audio running.
   */
  override fun onTaskRemoved(rootIntent: Intent?) {
    if (player.V()) {
      player.pause()
    }
    stopSelf()
  }

  override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession = mediaSession

  inner class SessionCallback : MediaSession.Callback {
    // 特定のコントローラーには利用可能なプレイヤーコマンドを指定して接続を受け入れる。
    override fun f(
      session: MediaSession,
      controller: MediaSession.ControllerInfo,
    ): MediaSession.ConnectionResult {
      // Only controllers matching session.q get the narrowed command set; all others are accepted
      // with the default commands.
      return if (session.q(controller)) {
        val availableCommands = MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS.b()
          .g(7)
          .g(6)
          .g(9)
          .g(8)
          .f()
        MediaSession.ConnectionResult.AcceptedResultBuilder(session)
          .setAvailablePlayerCommands(availableCommands)
          .build()
      } else {
        MediaSession.ConnectionResult.AcceptedResultBuilder(session).build()
      }
    }
  }
}
