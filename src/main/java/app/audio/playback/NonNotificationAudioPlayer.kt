/*
 * Adapts a PlayerControl to PlaybackController for single-URL audio. loadUrl hands the data source
 * one URL, and transport, speed, volume and position calls then act on it. Every method forwards
 * to the data source and keeps no state of its own, so the data source decides what happens when
 * calls come in an unexpected order.
 */
package app.audio.playback

import kotlinx.coroutines.flow.StateFlow
import app.player.PlayerControl
import player.PlayerEvent

class NonNotificationAudioPlayer(
    private val nonNotificationAudioPlaybackDataSource: PlayerControl
) : PlaybackController {

    /**
     * A getter is used, so each read returns the data source's current flow instead of one
     * captured at construction.
     */
    override val playbackState: StateFlow<PlayerEvent>
        get() = nonNotificationAudioPlaybackDataSource.playbackState

    override fun play() {
        nonNotificationAudioPlaybackDataSource.play()
    }

    override fun setVolume(volume: Float) {
        nonNotificationAudioPlaybackDataSource.setVolume(volume)
    }

    /**
     * resume calls startListening on the data source, while play calls play, so the two take
     * different paths.
     */
    override fun resume() {
        nonNotificationAudioPlaybackDataSource.startListening()
    }

    override fun seekTo(position: Long) {
        nonNotificationAudioPlaybackDataSource.seekTo(position)
    }

    override fun setSpeed(speed: Float) {
        nonNotificationAudioPlaybackDataSource.setPlaybackSpeed(speed)
    }

    override fun setLooping(looping: Boolean) {
        nonNotificationAudioPlaybackDataSource.setPlayWhenReady(looping)
    }

    override fun getCurrentPosition(): Long {
        return nonNotificationAudioPlaybackDataSource.currentPosition
    }

    /**
     * A null duration from the data source passes through unchanged.
     */
    override fun getDuration(): Long? {
        return nonNotificationAudioPlaybackDataSource.duration
    }

    override fun isPlaying(): Boolean {
        return nonNotificationAudioPlaybackDataSource.isPlaying
    }

    override fun prepare() {
        nonNotificationAudioPlaybackDataSource.prepare()
    }

    override fun reset() {
        nonNotificationAudioPlaybackDataSource.restoreVolume()
    }

    override fun release() {
        nonNotificationAudioPlaybackDataSource.release()
    }

    override fun loadUrl(url: String) {
        nonNotificationAudioPlaybackDataSource.loadUrl(url)
    }

    /**
     * rewind delegates to seekToStart instead of seeking to a position itself.
     */
    override fun rewind() {
        nonNotificationAudioPlaybackDataSource.seekToStart()
    }

    override fun getCurrentIndex(): Int {
        return nonNotificationAudioPlaybackDataSource.currentMediaItemIndex
    }

    override fun pause() {
        nonNotificationAudioPlaybackDataSource.pause()
    }

    override fun stop() {
        nonNotificationAudioPlaybackDataSource.stop()
    }
}
