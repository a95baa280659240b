/*
 * Wraps an injected Media3 Player so callers drive playback and read its position, duration and
 * state through one object. It also turns the player's listener callbacks into PlayerEvent values
 * on a StateFlow. Commands and getters pass straight to the player, except that volume is forced
 * to zero while the audio manager source reports mute. Events flow only after startListening has
 * added the nested listener, which writes into this controller's private state and isBuffering
 * fields.
 */
package app.player

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.datasource.AudioManagerDataSource
import app.datasource.SettingPrefsSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import player.PlayerEvent
import java.util.concurrent.atomic.AtomicBoolean

class LocalPlayerControl(
    private val audioManagerDataSource: AudioManagerDataSource,
    private val playerPreferencesDataSource: SettingPrefsSource,
    private val player: Player,
) : PlayerControl {
    /**
     * Starts at Unknown until the first callback arrives; only the listener writes to it.
     */
    private val state : MutableStateFlow<PlayerEvent> = MutableStateFlow(PlayerEvent.Unknown)
    override val playbackState: StateFlow<PlayerEvent> = state
    /**
     * Set by onPlaybackStateChanged and read by onIsPlayingChanged, so isPlaying changes reported
     * while buffering are dropped.
     */
    private var isBuffering = false

    /**
     * リスナーを直接アクセスせずに適時初期化するためのlazyプロパティ
     */
    private val listener by lazy { PlayerListener(this) }

    override fun play() = player.play()

    override fun pause() = player.pause()

    override fun setPlaybackSpeed(speed: Float) = player.setPlaybackSpeed(speed)

    override fun prepare() = player.prepare()

    override fun seekTo(position: Long) = player.seekTo(position)

    /**
     * Mute overrides the argument: with the source muted, setVolume(0.8F) still sets the player
     * volume to 0.
     */
    override fun setVolume(volume: Float) {
        player.volume = if (audioManagerDataSource.isMuted()) 0F else volume
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        player.playWhenReady = playWhenReady
    }

    override val currentPosition get() = player.currentPosition

    override fun release() = player.release()

    override fun restoreVolume() = setVolume(playerPreferencesDataSource.playbackSpeed())

    /**
     * Guards attachListener so repeated startListening calls add the listener only once;
     * compareAndSet makes the check and the set one atomic step.
     */
    private val attached = AtomicBoolean(false)

    /**
     * 必要な時にのみリスナーを付与
     */
    override fun startListening() = attachListener()

    private fun attachListener() {
        if (attached.compareAndSet(false, true)) {
            player.addListener(listener)
        }
    }

    /**
     * Moves to the beginning and turns repeat off, so the item ends instead of looping.
     */
    override fun seekToStart() {
        player.seekTo(0)
        player.repeatMode = Player.REPEAT_MODE_OFF
    }

    override fun stop() = player.stop()

    override val duration get() = player.duration

    override val isPlaying get() = player.isPlaying

    /**
     * Replaces the current item with one built from the URL; true resets the position to the new
     * item's default start.
     */
    override fun loadUrl(url: String) {
        player.setMediaItem(MediaItem.fromUri(url), true)
    }

    override val playerState: Int get() = player.playbackState

    override val currentMediaItemIndex: Int get() = player.currentMediaItemIndex

    /**
     * Nested rather than inner, so it holds the controller explicitly; it can still write the
     * controller's private fields because Kotlin lets nested classes see outer private members.
     */
    class PlayerListener(private val controller: LocalPlayerControl) : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            super.onMediaItemTransition(mediaItem, reason)
            mediaItem?.let {
                controller.state.value = PlayerEvent.TracksChanged(trackId = it.mediaId)
            }
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int,
        ) {
            // isReasonAutoTransition is true only when playback moved to another item by itself;
            // seeks and other reasons give false.
            controller.state.value =
                PlayerEvent.PositionDiscontinuity(
                    oldItemIndex = oldPosition.mediaItemIndex,
                    newItemIndex = newPosition.mediaItemIndex,
                    isReasonAutoTransition = reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION,
                )
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            // Ints outside the four known states map to null and emit nothing, yet isBuffering
            // below is still updated.
            val state =
                when (playbackState) {
                    Player.STATE_IDLE -> PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE
                    Player.STATE_BUFFERING -> PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING
                    Player.STATE_READY -> PlayerEvent.PlaybackStateChanged.PlaybackState.READY
                    Player.STATE_ENDED -> PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED
                    else -> null
                }
            // Updated before emitting, so an isPlaying change arriving while the state is
            // BUFFERING is suppressed until the state moves on.
            controller.isBuffering = playbackState == Player.STATE_BUFFERING
            state?.let {
                controller.state.value = PlayerEvent.PlaybackStateChanged(it)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            // A null exception message becomes the fixed fallback text.
            controller.state.value = PlayerEvent.PlaybackError(error.message ?: "Unknown error")
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            // Drops isPlaying changes during buffering, so observers see the BUFFERING state
            // rather than a play or pause flip.
            if (controller.isBuffering) return
            controller.state.value = PlayerEvent.IsPlayingChanged(isPlaying)
        }
    }
}
