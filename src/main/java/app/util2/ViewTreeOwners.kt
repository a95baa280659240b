package app.util2

import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import androidx.activity.ComponentActivity
import androidx.activity.setViewTreeOnBackPressedDispatcherOwner
import androidx.lifecycle.setViewTreeLifecycleOwner

/**
 * Registers [activity] as the view tree owners of its window's decorView.
 */
fun setViewTreeOwners(activity: ComponentActivity) {
    // Without a window, nothing is registered.
    val decorView = activity.window?.decorView ?: return
    decorView.setViewTreeLifecycleOwner(activity)
    decorView.setViewTreeOnBackPressedDispatcherOwner(activity)
    decorView.setViewTreeSavedStateRegistryOwner(activity)
}
