package media

// written from its caller (PronunciationPlaybackRepositoryImpl); no file held it.
/** How a pronunciation can be played: its audio URL, text-to-speech of the English label, or not at all. */
sealed interface MediaPlayableState {
    data object Playable : MediaPlayableState
    data object TextToSpeech : MediaPlayableState
    data object Unplayable : MediaPlayableState
}
