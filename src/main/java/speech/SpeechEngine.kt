package speech

import android.content.Context
import util.PlayWord

/** The app's text-to-speech engine (written from the speaking result, which releases it when the exam is over). */
object SpeechEngine {
    fun release(context: Context) = PlayWord.getInstance().release()
}
