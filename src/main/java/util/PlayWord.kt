package util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import java.util.Collections
import java.util.Locale
import link.prirovex.mikanandroid.legacy.HistoryItem

/** Reads a word's English aloud at the given speed (written from its callers); playThen goes on when the reading ends. */
class PlayWord private constructor() {
    private var tts: TextToSpeech? = null
    private var ready = false
    private val done = Collections.synchronizedMap(mutableMapOf<String, () -> Unit>())

    private fun engine(context: Context): TextToSpeech = tts ?: TextToSpeech(context.applicationContext) { status ->
        ready = status == TextToSpeech.SUCCESS
        tts?.language = Locale.US
    }.also { tts = it; it.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
        override fun onStart(utteranceId: String) {}
        override fun onDone(utteranceId: String) { finish(utteranceId) }
        @Deprecated("Deprecated in Java")
        override fun onError(utteranceId: String) { finish(utteranceId) }
    }) }

    private fun finish(id: String) {
        done.remove(id)?.let { Handler(Looper.getMainLooper()).post(it) }
    }

    fun play(context: Context, item: HistoryItem, speed: Float) {
        val engine = engine(context)
        if (!ready) return
        engine.setSpeechRate(speed)
        engine.speak(item.spelling, TextToSpeech.QUEUE_FLUSH, null, item.wordId)
    }

    fun playThen(context: Context, item: HistoryItem, speed: Float, then: () -> Unit) = speakThen(context, item.spelling, item.wordId, speed, then)

    fun speakThen(context: Context, text: String, id: String, speed: Float, then: () -> Unit) {
        val engine = engine(context)
        // Without a ready engine nothing is read, so the test goes on at once.
        if (!ready) return then()
        done[id] = then
        engine.setSpeechRate(speed)
        if (engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, id) != TextToSpeech.SUCCESS) finish(id)
    }

    /** Starts the engine ahead of the first reading. */
    fun prepare(context: Context) { engine(context) }

    /** Stops the word being read. */
    fun stop() { tts?.stop() }

    /** Shuts the engine down; the next reading starts a new one. */
    fun release() {
        tts?.shutdown()
        tts = null
        ready = false
        done.clear()
    }

    companion object {
        private val shared = PlayWord()
        @JvmStatic fun getInstance(): PlayWord = shared
    }
}
