package media

// part: learn: written from its caller (PronunciationPlaybackRepositoryImpl); no file held it.
/** A word's audio URL is played when it is a web address; a word without one is spoken by text-to-speech. */
class MediaPlayableDataSource {
    fun getPlayableState(audioUrl: String): MediaPlayableState = when {
        audioUrl.isBlank() -> MediaPlayableState.TextToSpeech
        audioUrl.startsWith("http://") || audioUrl.startsWith("https://") -> MediaPlayableState.Playable
        else -> MediaPlayableState.Unplayable
    }
}
