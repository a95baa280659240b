package app.util2

import R2.e_2
import androidx.activity.i_2
import androidx.activity.s_2
import androidx.lifecycle.X_2

/**
 * Registers [activity] as the view tree owners of its window's decorView.
 */
fun setViewTreeOwners(activity: i_2) {
    // Without a window, nothing is registered.
    val decorView = activity.window?.decorView ?: return
    X_2.b(decorView, activity)
    s_2.b(decorView, activity)
    e_2.b(decorView, activity)
}
