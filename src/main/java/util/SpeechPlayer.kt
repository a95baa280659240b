package util

import android.app.Activity
import android.media.AudioManager

/**
 * Plays the app's speech. Written from its callers: a screen attaches itself so that its volume keys set the
 * volume of the speech's stream.
 */
class SpeechPlayer private constructor() {

    fun attach(activity: Activity) {
        activity.volumeControlStream = AudioManager.STREAM_MUSIC
    }

    companion object {
        private val instance = SpeechPlayer()

        @JvmStatic
        fun instance(): SpeechPlayer = instance
    }
}
