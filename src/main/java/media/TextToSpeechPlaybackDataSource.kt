package media

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

// written from its caller (PronunciationPlaybackRepositoryImpl); no file held it.
/** Speaks English text with the device's text-to-speech engine. */
class TextToSpeechPlaybackDataSource(context: Context) {
    private val textToSpeech = TextToSpeech(context.applicationContext) { status ->
        if (status == TextToSpeech.SUCCESS) ready = true
    }
    private var ready = false

    fun speak(text: String): Result<Unit> = runCatching {
        check(ready) { "text-to-speech is not ready" }
        textToSpeech.language = Locale.US
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text)
        Unit
    }

    fun stop() {
        textToSpeech.stop()
    }
}
