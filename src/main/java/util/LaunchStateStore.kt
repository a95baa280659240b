package util

import android.content.Context

/**
 * The app's launch state, kept in the settings (written from its caller, WordBookDetailFragment): -1 until a book
 * detail has been opened once after install, then 0.
 */
object LaunchStateStore {
    private const val KEY = "launch_state"

    private fun prefs(context: Context) = context.getSharedPreferences("launch_state", Context.MODE_PRIVATE)

    fun getState(context: Context): Int = prefs(context).getInt(KEY, -1)

    fun setState(context: Context, state: Int) = prefs(context).edit().putInt(KEY, state).apply()
}
