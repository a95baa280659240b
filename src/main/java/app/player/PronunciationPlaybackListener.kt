/*
 * Turns Player callbacks into the single result of one suspended resolveUrl call: success on
 * STATE_ENDED, an IllegalStateException on STATE_IDLE, and the PlaybackException itself on
 * onPlayerError. Each branch resumes only while the continuation is active, so callbacks after the
 * first result or after cancellation do nothing. After resuming, the listener asks the data source
 * to remove it from the player.
 */
package app.player

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// Completes the pending playback once the player ends, falls idle or reports an error.
internal class PronunciationPlaybackListener(
    private val continuation: CancellableContinuation<Result<Unit>>,
    private val dataSource: PronunciationPlaybackDataSourceImpl,
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Buffering and ready states match no branch and are ignored.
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
