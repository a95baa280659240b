/*
 * Drives playback in AudioService through a Media3 MediaController and republishes that session's
 * listener callbacks as PlayerEvent values on a StateFlow. The controller is built asynchronously
 * from init; until its future completes, and for good if building fails, controller stays null,
 * commands do nothing and getters return fallbacks. Once connected, the listener is added from the
 * main executor and then writes state and isBuffering the same way LocalPlayerControl does.
 * Playlists are built from PlayerCellData sections and addressed by flat index through
 * seekToIndex.
 */
package app.player

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import app.datasource.AudioManagerDataSource
import app.datasource.SettingPrefsSource
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import link.prirovex.mikanandroid.player.service.AudioService
import player.PlayerCellData
import player.PlayerEvent

class MediaControllerPlayer(
    private val context: Context,
    private val audioManagerDataSource: AudioManagerDataSource,
    private val playerPreferencesDataSource: SettingPrefsSource
) : RemotePlayerControl {

    /**
     * Null until onControllerConnected stores the built controller; every command uses a safe
     * call, so calls made before then are silently ignored.
     */
    private var controller: MediaController? = null
    private val state : MutableStateFlow<PlayerEvent> = MutableStateFlow(PlayerEvent.Unknown)
    override val playbackState: StateFlow<PlayerEvent> = state
    private var isBuffering = false

    /**
     * Runs before the listener property below is initialized, so connectController must not use
     * listener directly; it reaches it only from the future's callback.
     */
    init {
        connectController()
    }

    private fun connectController() {
        try {
            // The token names AudioService, so this controller talks to that service's session;
            // exceptions while building the token or controller are swallowed and leave controller
            // null.
            val sessionToken = SessionToken(context, ComponentName(context, AudioService::class.java))
            val controllerFuture = MediaController.Builder(context, sessionToken).buildAsync()
            // The callback is dispatched on the main executor once the future completes, whether
            // it succeeded or failed.
            controllerFuture.addListener(
                { onControllerConnected(controllerFuture) },
                ContextCompat.getMainExecutor(context)
            )
        } catch (e: Exception) {
            // 接続に失敗した場合は何もしない
        }
    }

    private fun onControllerConnected(controllerFuture: ListenableFuture<MediaController>) {
        // get() throws if connecting failed; runCatching swallows that, leaving controller null
        // and no listener attached.
        kotlin.runCatching {
            controller = controllerFuture.get()
            attachListener()
        }
    }

    private fun attachListener() {
        controller?.addListener(listener)
    }

    override fun play() {
        controller?.play()
    }

    override fun setPlaybackSpeed(speed: Float) {
        controller?.setPlaybackSpeed(speed)
    }

    override fun prepare() {
        controller?.prepare()
    }

    override fun seekTo(position: Long) {
        controller?.seekTo(position)
    }

    override fun setVolume(volume: Float) {
        // Mute overrides the requested level with 0.
        controller?.volume = if (isMuted()) 0F else volume
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        controller?.playWhenReady = playWhenReady
    }

    /**
     * Before a controller exists this reads 0L; duration, isPlaying and currentMediaId below fall
     * back to null, false and null.
     */
    override val currentPosition: Long
        get() = controller?.currentPosition ?: 0L

    override fun release() {
        controller?.release()
    }

    override fun restoreVolume() = setVolume(playerPreferencesDataSource.playbackSpeed())

    override val duration: Long?
        get() = controller?.duration

    override val isPlaying: Boolean
        get() = controller?.isPlaying ?: false

    override val currentMediaId: String?
        get() = controller?.currentMediaItem?.mediaId

    override fun setRepeatAll() {
        controller?.repeatMode = Player.REPEAT_MODE_ALL
    }

    override fun setPlaylist(
        bookName: String,
        bookImageUrl: String,
        playerCellDataList: List<PlayerCellData>
    ) {
        // Flattens sections in order into one playlist: sections with 2 and 3 tracks give 5 items
        // at indexes 0 to 4, the indexes seekToIndex expects. Every item shares bookName as album
        // title and bookImageUrl as artwork, and its media id is the track id that TracksChanged
        // later reports.
        val mediaItems = playerCellDataList.flatMap { playerCellData ->
            playerCellData.tracks.map { track ->
                MediaItem.Builder()
                    .setMediaId(track.id)
                    .setUri(track.audioUrl)
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setAlbumTitle(bookName)
                            .setTitle(track.trackName)
                            .setArtworkUri(Uri.parse(bookImageUrl))
                            .build()
                    )
                    .build()
            }
        }
        // Replaces the session's playlist; with no controller the built list is discarded.
        controller?.setMediaItems(mediaItems)
    }

    /**
     * index counts across all sections as flattened by setPlaylist; positionMs is the offset
     * within that item.
     */
    override fun seekToIndex(index: Int, positionMs: Long) {
        controller?.seekTo(index, positionMs)
    }

    override fun pause() {
        controller?.pause()
    }

    override fun stop() {
        controller?.stop()
    }

    /**
     * Same mapping as LocalPlayerControl.PlayerListener, but as an anonymous object that reads and
     * writes this class's state and isBuffering directly.
     */
    private val listener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            super.onMediaItemTransition(mediaItem, reason)
            mediaItem?.let {
                state.value = PlayerEvent.TracksChanged(trackId = it.mediaId)
            }
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            state.value = PlayerEvent.PositionDiscontinuity(
                oldItemIndex = oldPosition.mediaItemIndex,
                newItemIndex = newPosition.mediaItemIndex,
                isReasonAutoTransition = reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION
            )
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            val state = when (playbackState) {
                Player.STATE_IDLE -> PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE
                Player.STATE_BUFFERING -> PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING
                Player.STATE_READY -> PlayerEvent.PlaybackStateChanged.PlaybackState.READY
                Player.STATE_ENDED -> PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED
                else -> null
            }
            // Set before emitting, so onIsPlayingChanged drops isPlaying changes while the session
            // reports BUFFERING.
            isBuffering = playbackState == Player.STATE_BUFFERING
            state?.let {
                this@MediaControllerPlayer.state.value = PlayerEvent.PlaybackStateChanged(it)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            // A null message falls back to fixed text.
            state.value = PlayerEvent.PlaybackError(error.message ?: "Unknown error")
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            if (isBuffering) return
            this@MediaControllerPlayer.state.value = PlayerEvent.IsPlayingChanged(isPlaying)
        }
    }

    private fun isMuted() = audioManagerDataSource.isMuted()
}
