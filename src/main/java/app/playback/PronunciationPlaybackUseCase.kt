/*
 * Contract for speaking text in a language, with an optional completion callback.
 */
package app.playback

interface PronunciationPlaybackUseCase {
    suspend fun playPronunciation(text: String, language: String, callback: () -> Unit = {})

    suspend fun stop()
}
