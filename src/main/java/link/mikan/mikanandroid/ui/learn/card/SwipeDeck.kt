package link.mikan.mikanandroid.ui.learn.card

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import link.mikan.mikanandroid.data.model.ScoreDetail
import link.prirovex.mikanandroid.legacy.HistoryItem

/**
 * The legacy card learning's card stack (written from its calls) over the built one
 * (link.prirovex.mikanandroid.ui.learn.card.SwipeDeck), which it holds: a card known goes right, one
 * not known left, a timeout shows the card's answer; the stack's events come back in the legacy terms
 * (a known or unknown card, the round's cards once all are gone).
 */
class SwipeDeck(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface EventCallback {
        fun cardKnown(word: ScoreDetail, index: Int, attemptIndex: Int)
        fun cardUnknown(word: ScoreDetail, index: Int, attemptIndex: Int)
        fun cardUndone()
        fun cardsDepleted(words: List<ScoreDetail>)
    }

    private val deck = link.prirovex.mikanandroid.ui.learn.card.SwipeDeck(context, attrs).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setHardwareAccelerationEnabled(enabled: Boolean) {
        deck.hardwareAccelerationEnabled = enabled
    }

    fun setAdapter(adapter: LearnCardAdapter) = deck.bindAdapter(adapter, 0)

    fun setEventCallback(callback: EventCallback) {
        deck.eventCallback = object : link.prirovex.mikanandroid.ui.learn.card.SwipeDeck.CardEventCallback {
            override fun onDeckFinished(finishedCards: List<HistoryItem?>) = callback.cardsDepleted(finishedCards.filterIsInstance<ScoreDetail>())
            override fun onDeckEmpty() = deck.fillCards()
            override fun onCardSwipedRight(item: HistoryItem, currentCard: Int, max: Int) = callback.cardKnown(item as ScoreDetail, currentCard, max)
            override fun onCardSwipedLeft(item: HistoryItem?, currentCard: Int, max: Int) {
                (item as? ScoreDetail)?.let { callback.cardUnknown(it, currentCard, max) }
            }
        }
    }

    fun showKnown(duration: Int) = deck.swipeCardRight(duration)

    fun showUnknown(duration: Int) = deck.swipeCardLeft(duration)

    fun showTimeout() = deck.advanceCard()

    /** The built stack keeps no swiped card to bring back: the card on top stays. */
    fun undo() = Unit
}
