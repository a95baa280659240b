package media

import android.media.AudioManager

// written from its caller (PronunciationPlaybackRepositoryImpl); no file held it.
/**
 * A word's audio URL is played when it is a web address; a word without one is spoken by text-to-speech.
 * The sound effects play unless the device's ringer is silent or on vibrate (manner mode), as [audioManager] reports.
 */
class MediaPlayableDataSource(private val audioManager: AudioManager? = null) {
    fun getPlayableStatus(): MediaPlayableStatus = when (audioManager?.ringerMode) {
        AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE -> MediaPlayableStatus.Unplayable
        else -> MediaPlayableStatus.Playable
    }

    fun getPlayableState(audioUrl: String): MediaPlayableState = when {
        audioUrl.isBlank() -> MediaPlayableState.TextToSpeech
        audioUrl.startsWith("http://") || audioUrl.startsWith("https://") -> MediaPlayableState.Playable
        else -> MediaPlayableState.Unplayable
    }
}
