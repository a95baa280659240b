package app.playback

import android.media.MediaPlayer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import player.PlayerCellData
import player.PlayerEvent
import player.PlayerEvent.PlaybackStateChanged.PlaybackState

/**
 * The app's [ExercisePlayer] on android.media.MediaPlayer: a list of tracks played one after
 * another at one volume. Written from its callers (the settings list applies the stored
 * pronunciation volume to it); the [AudioPlayer] is the tree's NonNotificationPlaybackUseCaseImpl.
 */
class MediaPlayerPlayback : ExercisePlayer {
    private val events = MutableStateFlow<PlayerEvent>(PlayerEvent.PlaybackStateChanged(PlaybackState.IDLE))
    private var sources: List<String> = emptyList()
    private var index = 0
    private var title = ""
    private var volume = 1f
    private var looping = false
    private var player: MediaPlayer? = null

    private fun open(at: Int) {
        player?.release()
        index = at
        player = MediaPlayer().apply {
            setDataSource(sources[at])
            setVolume(volume, volume)
            isLooping = looping
            setOnCompletionListener { if (index + 1 < sources.size) { open(index + 1); start() } else events.value = PlayerEvent.PlaybackStateChanged(PlaybackState.ENDED) }
            prepare()
        }
        events.value = PlayerEvent.PlaybackStateChanged(PlaybackState.READY)
    }

    override suspend fun playQuestion(key: String, title: String?, tracks: List<PlayerCellData>) {
        this.title = title ?: ""
        sources = tracks.flatMap { cell -> cell.tracks.map { it.audioUrl } }
        if (sources.isNotEmpty()) { open(0); play() }
    }
    override suspend fun playAt(index: Int, positionMs: Long) { open(index); seekTo(positionMs); play() }
    override suspend fun play() { player?.start(); events.value = PlayerEvent.IsPlayingChanged(true) }
    override suspend fun pause() { player?.pause(); events.value = PlayerEvent.IsPlayingChanged(false) }
    override suspend fun resume() = play()
    override suspend fun stop() { player?.stop(); events.value = PlayerEvent.IsPlayingChanged(false) }
    override suspend fun seekTo(positionMs: Long) { player?.seekTo(positionMs.toInt()) }
    override suspend fun setVolume(volume: Float) { this.volume = volume; player?.setVolume(volume, volume) }
    override suspend fun fadeVolume(targetVolume: Float) = setVolume(targetVolume)
    override suspend fun getPosition(): Long = player?.currentPosition?.toLong() ?: 0L
    override suspend fun getDuration(): Long = player?.duration?.toLong() ?: 0L
    override suspend fun isPlaying(): Boolean = player?.isPlaying ?: false
    override suspend fun getCurrentItem(): StateFlow<PlayerEvent> = events
    override suspend fun getTitle(): String = title
    override suspend fun setLooping(looping: Boolean) { this.looping = looping; player?.isLooping = looping }
    override suspend fun prepare() { if (player == null && sources.isNotEmpty()) open(index) }
    override suspend fun reset() { player?.reset(); player = null; events.value = PlayerEvent.PlaybackStateChanged(PlaybackState.IDLE) }
    override suspend fun release() { player?.release(); player = null }
}
