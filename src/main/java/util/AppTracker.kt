package util

import android.content.Context
import androidx.preference.PreferenceManager

/** Counts the card sessions the user finished (written from LearnActivity's call). */
class AppTracker private constructor() {
    fun onCardsLearned(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.edit().putInt("cards_learned_count", preferences.getInt("cards_learned_count", 0) + 1).apply()
    }

    companion object {
        private val shared = AppTracker()
        @JvmStatic fun getInstance(): AppTracker = shared
    }
}
