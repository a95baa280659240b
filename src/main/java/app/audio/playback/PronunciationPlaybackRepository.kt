/*
 * Plays a pronunciation from an audio URL or an English label, and stops it.
 */
package app.audio.playback

interface PronunciationPlaybackRepository {
    suspend fun playPronunciation(audioUrl: String, englishLabel: String): Result<Unit>
    fun stopPlayback()
}
