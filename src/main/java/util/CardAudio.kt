package util

import android.content.Context
import link.prirovex.mikanandroid.legacy.HistoryItem
import timber.log.Timber

// The card stack's sound and log helpers (written from SwipeDeck's calls): a card's headword is read
// by the device's text-to-speech (PlayWord), which needs no network; the sound can be muted for the session.

object AudioGuard {
    @JvmStatic var muted = false

    @JvmStatic fun isMuted(): Boolean = muted
}

class CardAudioPlayer private constructor() {
    fun play(context: Context, item: HistoryItem, networkAvailable: Boolean) = PlayWord.getInstance().play(context, item, 1f)

    companion object {
        private val shared = CardAudioPlayer()
        @JvmStatic fun instance(): CardAudioPlayer = shared
    }
}

object LogUtil {
    @JvmStatic fun log(message: String) = Timber.d(message)
}
