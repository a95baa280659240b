/*
 * Chooses how to voice a pronunciation. It asks MediaPlayableDataSource about the URL, then either
 * resolves the URL for playback, speaks the English label through text-to-speech, or plays
 * nothing. The Result of the chosen path is returned, and stopPlayback halts both outputs.
 */
package app.audio.playback

import app.player.UrlResolver
import media.MediaPlayableDataSource
import media.MediaPlayableState
import media.TextToSpeechPlaybackDataSource

internal class PronunciationPlaybackRepositoryImpl(
    private val pronunciationPlaybackDataSource: UrlResolver,
    private val textToSpeechPlaybackDataSource: TextToSpeechPlaybackDataSource,
    private val mediaPlayableDataSource: MediaPlayableDataSource,
) : PronunciationPlaybackRepository {

    /**
     * For example, a TextToSpeech state for the URL ignores audioUrl and speaks englishLabel
     * instead.
     */
    override suspend fun playPronunciation(audioUrl: String, englishLabel: String): Result<Unit> =
        when (mediaPlayableDataSource.getPlayableState(audioUrl)) {
            is MediaPlayableState.Playable -> pronunciationPlaybackDataSource.resolveUrl(audioUrl)
            is MediaPlayableState.TextToSpeech -> textToSpeechPlaybackDataSource.speak(englishLabel)
            is MediaPlayableState.Unplayable -> {
                // Diagnostic message is built but not logged.
                "AudioUrl is unplayable on state checking. " +
                        "audioUrl: $audioUrl, englishLabel: $englishLabel"
                // Unplayable still reports success, so callers cannot tell it apart from a
                // successful play.
                Result.success(Unit)
            }
        }

    /**
     * Stops both sources whichever one the last call used, since the class keeps no record of it.
     */
    override fun stopPlayback() {
        pronunciationPlaybackDataSource.stop()
        textToSpeechPlaybackDataSource.stop()
    }
}
