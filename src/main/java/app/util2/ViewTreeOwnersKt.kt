package app.util2

import androidx.activity.ComponentDialog
import androidx.activity.setViewTreeOnBackPressedDispatcherOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

/**
 * Registers [activity] (a dialog: its callers pass their BottomSheetDialog) as the view tree owners of its window's decorView.
 */
fun setViewTreeOwners(activity: ComponentDialog) {
    // Without a window, nothing is registered.
    val decorView = activity.window?.decorView ?: return
    decorView.setViewTreeLifecycleOwner(activity)
    decorView.setViewTreeOnBackPressedDispatcherOwner(activity)
    decorView.setViewTreeSavedStateRegistryOwner(activity)
}
