package link.mikan.mikanandroid.utils

import java.lang.ref.WeakReference

/** The app's event bus as the achievement screens use it, written from their calls: a screen registers itself as a subscriber. */
class EventBus private constructor() {
    private val subscribers = mutableListOf<WeakReference<Any>>()

    @Synchronized
    fun register(subscriber: Any) {
        subscribers.removeAll { it.get() == null || it.get() === subscriber }
        subscribers += WeakReference(subscriber)
    }

    companion object {
        private val shared = EventBus()
        @JvmStatic fun getInstance(): EventBus = shared
    }
}
