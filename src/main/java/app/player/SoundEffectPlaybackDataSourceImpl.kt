/*
 * Plays a packaged sound on a shared Player and suspends until a SoundEffectPlaybackListener
 * reports an end, an idle state or an error. A call detaches the previous listener and attaches a
 * new one bound to its continuation. It sets the volume from the sound-effect setting, then loads
 * an android.resource URI and starts it. The listener releases itself through clearActiveListener,
 * which also resets activeListener.
 */
package app.player

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import kotlinx.coroutines.suspendCancellableCoroutine
import app.datasource.SettingPrefsSource

internal class SoundEffectPlaybackDataSourceImpl(
    private val context: Context,
    private val playerPreferencesDataSource: SettingPrefsSource,
    private val player: Player,
) : SoundEffectPlaybackDataSource {

    private var activeListener: Player.Listener? = null
    private var currentResourceId: Int = 0

    override suspend fun play(resourceId: Int): Result<Unit> {
        return suspendCancellableCoroutine { pendingPlayback ->
            activeListener?.let(::clearActiveListener)
            val listener =
                SoundEffectPlaybackListener(
                    continuation = pendingPlayback,
                    dataSource = this,
                )

            if (player.isPlaying) {
                player.pause()
            }

            // Added before prepare so that the listener sees every state change of the new item.
            player.addListener(listener)
            activeListener = listener
            player.volume =
                playerPreferencesDataSource.soundEffectSetting()
            val mediaItem = MediaItem.fromUri(buildResourceUri(resourceId))
            player.setMediaItem(mediaItem, true)
            currentResourceId = resourceId
            player.prepare()
            player.play()

            // On cancellation only the listener is removed, and playback is not stopped.
            pendingPlayback.invokeOnCancellation {
                clearActiveListener(listener)
            }
        }
    }

    fun clearActiveListener(listener: Player.Listener) {
        releaseListener(listener)
    }

    private fun releaseListener(listener: Player.Listener) {
        player.removeListener(listener)
        activeListener = null
    }

    private fun buildResourceUri(resourceId: Int): Uri {
        return Uri.Builder()
            .scheme("android.resource")
            .authority(context.getPackageName())
            .appendPath(resourceId.toString())
            .build()
    }
}
