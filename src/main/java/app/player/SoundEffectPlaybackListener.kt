/*
 * Maps Player callbacks onto the one result of a suspended play call: success on STATE_ENDED, an
 * IllegalStateException on STATE_IDLE, and the PlaybackException itself on onPlayerError. The
 * isActive check lets only the first of these count and ignores any that arrive after
 * cancellation. After resuming, the listener has the data source remove it from the player and
 * clear its active reference.
 */
package app.player

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// Completes the pending playback once the player ends, falls idle or reports an error.
internal class SoundEffectPlaybackListener(
    private val continuation: CancellableContinuation<Result<Unit>>,
    private val dataSource: SoundEffectPlaybackDataSourceImpl,
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Other states such as buffering or ready fall through and are ignored.
        when (playbackState) {
            Player.STATE_ENDED -> {
                if (continuation.isActive) {
                    continuation.resume(Result.success(Unit))
                    dataSource.clearActiveListener(this)
                }
            }

            Player.STATE_IDLE -> {
                if (continuation.isActive) {
                    continuation.resume(
                        Result.failure(
                            IllegalStateException("Player entered IDLE state unexpectedly")
                        )
                    )
                    dataSource.clearActiveListener(this)
                }
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        if (continuation.isActive) {
            continuation.resume(Result.failure(error))
            dataSource.clearActiveListener(this)
        }
    }
}
