/*
 * Plays a URL on a shared Player and suspends the caller until a PronunciationPlaybackListener
 * reports an end, an idle state or an error. Each call first detaches any earlier listener. It
 * then attaches a new one bound to its own continuation and loads and starts the item.
 * activeListener is the state shared with the listener, which clears it through
 * clearActiveListener once it has resumed the call.
 */
package app.player

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import kotlinx.coroutines.suspendCancellableCoroutine
import app.datasource.SettingPrefsSource

internal class PronunciationPlaybackDataSourceImpl(
    private val playerPreferencesDataSource: SettingPrefsSource,
    private val player: Player,
) : UrlResolver {

    private var activeListener: Player.Listener? = null

    override suspend fun resolveUrl(url: String): Result<Unit> {
        return suspendCancellableCoroutine { pendingPlayback ->
            activeListener?.let(::clearActiveListener)

            val listener = PronunciationPlaybackListener(
                continuation = pendingPlayback,
                dataSource = this,
            )

            if (player.isPlaying) {
                player.pause()
            }
            // Attached before prepare and play so that no state change of this item is missed.
            player.addListener(listener)
            activeListener = listener

            player.volume = playerPreferencesDataSource.playbackSpeed()
            val mediaItem = MediaItem.fromUri(url)
            player.setMediaItem(mediaItem, true)
            player.prepare()
            player.play()

            // Cancelling the caller only detaches the listener and does not pause or stop the
            // player.
            pendingPlayback.invokeOnCancellation {
                clearActiveListener(listener)
            }
        }
    }

    override fun stop() {
        player.stop()
        activeListener?.let(::releaseListener)
    }

    fun clearActiveListener(listener: Player.Listener) {
        releaseListener(listener)
    }

    private fun releaseListener(listener: Player.Listener) {
        player.removeListener(listener)
        activeListener = null
    }
}
