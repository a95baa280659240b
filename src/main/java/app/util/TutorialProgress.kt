package app.util

import android.content.Context

/** The step of the first-run tutorial the user has reached, kept in shared preferences. */
object TutorialProgress {
    private const val FILE = "tutorial_progress"

    val instance: TutorialProgress get() = this

    /** -1 until a step is stored (the launch step). */
    fun getTutorialStep(context: Context): Int =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt("step", -1)


    fun setTutorialStep(context: Context, step: Int) =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt("step", step).apply()

    /** Whether the tutorial has reached its first, second or third step. */
    fun isFirstFlagSet(context: Context) = getTutorialStep(context) >= 1
    fun isSecondFlagSet(context: Context) = getTutorialStep(context) >= 2
    fun isThirdFlagSet(context: Context) = getTutorialStep(context) >= 3
}
