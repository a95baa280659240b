package recording

import android.content.Context
import androidx.preference.PreferenceManager

/** Records that a card session ended (written from LearnActivity's call): the number of sessions learnt on the device. */
object Recorder {
    fun record(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.edit().putInt("learned_session_count", preferences.getInt("learned_session_count", 0) + 1).apply()
    }
}
