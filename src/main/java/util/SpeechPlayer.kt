package util

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import androidx.preference.PreferenceManager
import link.prirovex.mikanandroid.legacy.Word2
import android.media.SoundPool
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.utils.EventBus
import link.mikan.mikanandroid.utils.SoundPreferences
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Plays the app's speech. Written from its callers: a screen attaches itself so that its volume keys set the
 * volume of the speech's stream; the rank-up countdown plays its tick and its start (CountDownView). The Realm-era
 * rank-up test and the drawer name it lm.SpeechPlayer (the same player): the right-answer chime, the reading stopped
 * and readied, and where the words' audio files are kept.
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

    /** Reads the word while the sound setting is on. */
    fun speak(context: Context, word: Word2) {
        if (SoundPreferences.isSoundOn(context)) speakWord(context, word) {}
    }

    fun play(context: Context) = EventBus.getInstance().playCorrectSound(context)

    /** Stops the word being read. */
    fun stop(context: Context) = PlayWord.getInstance().stop()

    /** Readies the reading engine for a screen that reads its words on a tap. */
    fun register(context: Context) = PlayWord.getInstance().prepare(context)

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

    private var pool: SoundPool? = null
    private val samples = mutableMapOf<Int, Int>()

    fun playCount(context: Context) = play(context, R.raw.count_down_tick)

    fun playStart(context: Context) = play(context, R.raw.count_down_start)

    /** Plays the sound (a raw resource; the rank-up countdown's SoundIds), loading it on its first request (it plays once loaded). */
    @Synchronized
    fun play(context: Context, sound: Int) {
        val pool = pool ?: SoundPool.Builder().setMaxStreams(2).build().also {
            it.setOnLoadCompleteListener { loaded, sample, status -> if (status == 0) loaded.play(sample, 1f, 1f, 1, 0, 1f) }
            pool = it
        }
        val sample = samples[sound]
        if (sample == null) samples[sound] = pool.load(context.applicationContext, sound, 1) else pool.play(sample, 1f, 1f, 1, 0, 1f)
    }

    companion object {
        private val instance = SpeechPlayer()

        @JvmStatic
        fun instance(): SpeechPlayer = instance

        @JvmStatic
        fun getInstance(): SpeechPlayer = instance

        /** Where a word's audio is kept: under the app's files, "audio/<book key>/<rank>/<word>.mp3"; without a context, the key of the same file in the audio bucket. */
        @JvmStatic
        fun getAudioPath(context: Context?, categoryKey: String, rankId: Int?, wordId: Any?): String {
            val path = "audio/" + categoryKey + (if (rankId == null) "" else "/$rankId") + (if (wordId == null) "" else "/$wordId.mp3")
            return if (context == null) path else File(context.filesDir, path).path
        }

        /** Saves a downloaded file with the bucket's modification time; false when it cannot be written. */
        @JvmStatic
        fun saveAudio(stream: InputStream, context: Context, categoryKey: String, rankId: Int?, fileName: String, lastModified: Long): Boolean {
            val file = File(getAudioPath(context, categoryKey, rankId, null), fileName)
            file.parentFile?.mkdirs()
            try {
                stream.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
            } catch (e: Exception) {
                return false
            }
            return file.setLastModified(lastModified)
        }
    }
}
