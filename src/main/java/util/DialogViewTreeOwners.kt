package util

import androidx.activity.ComponentDialog
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.activity.setViewTreeOnBackPressedDispatcherOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

/**
 * Registers a dialog as the view tree owners of its window's decor view (held by no file; written from its
 * callers, the personalize sheets), so the compose content it hosts finds its lifecycle; as app.util2's
 * setViewTreeOwners does for an activity. Without a window, nothing is registered.
 */
fun ComponentDialog.setViewTreeOwners() {
    val decorView = window?.decorView ?: return
    decorView.setViewTreeLifecycleOwner(this)
    decorView.setViewTreeOnBackPressedDispatcherOwner(this)
    decorView.setViewTreeSavedStateRegistryOwner(this)
}
