/*
 * Callbacks for play, pause, playing and seeking changes, and slider value updates.
 */
package link.prirovex.mikanandroid.ui.audio

interface AudioPlayerListener {

    fun onPlayingChanged(isPlaying: Boolean)

    fun onValueChangeFinished(value: Float)

    fun onSeekingChanged(isSeeking: Boolean)

    fun onPlay()

    fun onPause()

    fun onValueChange(value: Float)
}
