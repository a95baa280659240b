package util

import android.content.Context
import androidx.preference.PreferenceManager

/** The four-choice test's answer time limit and the pause after a wrong answer, in ms (written from its callers; the test settings set them). */
object AnswerSettings {
    fun getTimeLimit(context: Context): Int = PreferenceManager.getDefaultSharedPreferences(context).getInt("test_time_limit", 5000)

    fun getWrongAnswerDelay(context: Context): Int = PreferenceManager.getDefaultSharedPreferences(context).getInt("test_wrong_answer_delay", 1500)
}
