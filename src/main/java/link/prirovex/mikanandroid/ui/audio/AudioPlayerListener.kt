package link.prirovex.mikanandroid.ui.audio

/**
 * Callbacks a player uses to report playback, seek and volume changes to the UI.
 */
interface AudioPlayerListener {

    fun onPlayingChanged(isPlaying: Boolean)

    fun onProgressChanged(progress: Float)

    fun onSeekingChanged(isSeeking: Boolean)

    fun onPlay()

    fun onPause()

    fun onVolumeChanged(volume: Float)
}
