package media

// written from its caller (app.audio.playback.SoundEffectPlaybackRepositoryImpl); no file held it.
/** Whether the device plays sound now, for sounds of the app's own (the sound effects). */
sealed interface MediaPlayableStatus {
    data object Playable : MediaPlayableStatus
    data object Unplayable : MediaPlayableStatus
}
