package link.mikan.mikanandroid.utils

import android.content.Context
import app.playback.SoundEffectPlaybackUseCaseImpl
import java.lang.ref.WeakReference
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.legacy.HistoryItem
import sound.SoundEffectType
import util.PlayWord

/** The app's event bus as the achievement screens use it, written from their calls: a screen registers itself as a subscriber. */
class EventBus private constructor() {
    private val subscribers = mutableListOf<WeakReference<Any>>()

    @Synchronized
    fun register(subscriber: Any) {
        subscribers.removeAll { it.get() == null || it.get() === subscriber }
        subscribers += WeakReference(subscriber)
    }

    @Synchronized
    fun unregister(subscriber: Any) {
        subscribers.removeAll { it.get() == null || it.get() === subscriber }
    }

    /** A word swiped in the legacy word list: each registered subscriber that listens for it is told. */
    @Synchronized
    fun notifyWordSwiped(context: android.content.Context, word: Any) {
        subscribers.mapNotNull { it.get() as? OnWordSwipedListener }.forEach { it.onWordSwiped(context, word) }
    }

    fun interface OnWordSwipedListener {
        fun onWordSwiped(context: android.content.Context, word: Any)
    }

    // the older study screens' sounds while the sound switch is on (written from their
    // calls): the word read aloud (for the answer, then the callback, at once when silent) and the app's
    // sound effect for a right or a wrong answer.
    interface Callback {
        fun onFinished()
    }

    fun isSoundEnabled(context: Context): Boolean = SoundPreferences.isSoundOn(context)

    fun playQuestionSound(context: Context, word: HistoryItem) {
        if (isSoundEnabled(context)) PlayWord.getInstance().play(context, word, 1f)
    }

    fun playAnswerSound(context: Context, word: HistoryItem, callback: Callback) {
        if (isSoundEnabled(context)) PlayWord.getInstance().playThen(context, word, 1f) { callback.onFinished() } else callback.onFinished()
    }

    fun playCorrectSound(context: Context) = playEffect(context, SoundEffectType.CORRECT)

    fun playIncorrectSound(context: Context) = playEffect(context, SoundEffectType.INCORRECT)

    private fun playEffect(context: Context, sound: Int) {
        if (!isSoundEnabled(context)) return
        val player = SoundEffectPlaybackUseCaseImpl(repository.Question(context.applicationContext))
        MainScope().launch { player.playSoundEffect(sound) {} }
    }

    companion object {
        private val shared = EventBus()
        @JvmStatic fun getInstance(): EventBus = shared
    }
}
