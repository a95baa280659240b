package util

import android.app.Activity
import java.lang.ref.WeakReference

/** The screens that registered themselves (the online test ranking does on creation), held weakly. */
class ActivityRegistry private constructor() {
    private val activities = mutableListOf<WeakReference<Activity>>()

    fun register(activity: Activity) {
        activities.removeAll { it.get() == null }
        activities.add(WeakReference(activity))
    }

    companion object {
        private val shared = ActivityRegistry()
        @JvmStatic fun getInstance(): ActivityRegistry = shared
    }
}
