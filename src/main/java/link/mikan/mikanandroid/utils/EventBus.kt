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

    /** A word swiped in the legacy word list: each registered subscriber that listens for it is told. */
    @Synchronized
    fun notifyWordSwiped(context: android.content.Context, word: Any) {
        subscribers.mapNotNull { it.get() as? OnWordSwipedListener }.forEach { it.onWordSwiped(context, word) }
    }

    fun interface OnWordSwipedListener {
        fun onWordSwiped(context: android.content.Context, word: Any)
    }

    companion object {
        private val shared = EventBus()
        @JvmStatic fun getInstance(): EventBus = shared
    }
}
