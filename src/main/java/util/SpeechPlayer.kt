package util

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import androidx.preference.PreferenceManager
import link.prirovex.mikanandroid.legacy.Word2

/**
 * Plays the app's speech. Written from its callers: a screen attaches itself so that its volume keys set the
 * volume of the speech's stream.
 */
class SpeechPlayer private constructor() {

    fun attach(activity: Activity) {
        activity.volumeControlStream = AudioManager.STREAM_MUSIC
    }

    // The speaking exam's and its result's speech and sounds (written from them): a word's text is read aloud
    // (then goes on when the reading ends), and answers get a short tone while the sound setting is on.
    fun speakWord(context: Context, word: Word2, then: () -> Unit) =
        PlayWord.getInstance().speakThen(context, word.text, word.wordId.toString(), 1f, then)

    fun playWord(context: Context, word: Word2) = speakWord(context, word) {}

    fun speak(context: Context, word: Word2) = speakWord(context, word) {}

    fun isSoundEnabled(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_sound_enabled", true)

    fun playCorrectSound(context: Context) = tone(context, ToneGenerator.TONE_PROP_ACK)

    fun playIncorrectSound(context: Context) = tone(context, ToneGenerator.TONE_PROP_NACK)

    fun playAllCorrectSound(context: Context) = tone(context, ToneGenerator.TONE_CDMA_CONFIRM)

    fun playResultSound(context: Context) = tone(context, ToneGenerator.TONE_PROP_BEEP2)

    private fun tone(context: Context, tone: Int) {
        if (!isSoundEnabled(context)) return
        val generator = ToneGenerator(AudioManager.STREAM_MUSIC, 80)
        generator.startTone(tone, 200)
        Handler(Looper.getMainLooper()).postDelayed({ generator.release() }, 300)
    }

    companion object {
        private val instance = SpeechPlayer()

        @JvmStatic
        fun instance(): SpeechPlayer = instance

        @JvmStatic
        fun getInstance(): SpeechPlayer = instance
    }
}
