/*
 * Drives a SwipeDeck placed as the whole content of a bare Activity, fed by a CardAdapter over two
 * words, and records what its callback reports: spellings swiped right go to known, those swiped
 * left to notKnown, and the finished list to finished. Each swipe is followed by layout(), which
 * runs the main looper and then measures and lays out the deck, so the next card's views exist
 * before topCardText() reads them. The case traces one miss: deadline goes left, submit right,
 * deadline comes back and goes right, and the deck then ends.
 */
package link.prirovex.mikanandroid.ui.learn.card

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.domain.entity.Word
import link.prirovex.mikanandroid.legacy.HistoryItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import swipe.CardAdapter

/** The card stack: a session's words come card by card; a known card leaves, one not known comes round again, and the last one ends the deck. */
@RunWith(RobolectricTestRunner::class)
class SwipeDeckTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val words = listOf(Word(id = "w1", englishText = "deadline", japaneseText = "締め切り"), Word(id = "w2", englishText = "submit", japaneseText = "提出する"))
        .map { HistoryItem(it, "EnglishToJapanese", false) }
    /**
     * A new test-class instance is made per case, so each case gets its own activity, deck and
     * recording lists.
     */
    private val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
    private val deck = SwipeDeck(activity, null).also { activity.setContentView(it) }
    private val known = mutableListOf<String>()
    private val notKnown = mutableListOf<String>()
    /**
     * Stays null until onDeckFinished runs; the final assertion fails on null if the deck never
     * reports its end.
     */
    private var finished: List<String>? = null

    @After
    fun finish() {
        activity.finish()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun layout() {
        // Moves the looper clock a full second first, so a swipe's animation and any posted card
        // change have run before measuring.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Fixed exact sizes of 720 by 1200 give the deck a real size, so it places its card
        // children at a known size.
        deck.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        deck.layout(0, 0, 720, 1200)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The top card is the last child, since later children of a ViewGroup are drawn over earlier
     * ones.
     */
    private fun topCardText() = deck.getChildAt(deck.childCount - 1).findViewById<TextView>(R.id.english_text_view).text.toString()

    @Test
    fun aSessionsCardsAreLearntOneByOneToTheEnd() {
        deck.eventCallback = object : SwipeDeck.CardEventCallback {
            // The non-null assertion makes a null entry in the finished list fail the test instead
            // of being skipped.
            override fun onDeckFinished(finishedCards: List<HistoryItem?>) { finished = finishedCards.map { it!!.spelling } }
            override fun onDeckEmpty() {}
            override fun onCardSwipedRight(item: HistoryItem, currentCard: Int, max: Int) { known += item.spelling }
            override fun onCardSwipedLeft(item: HistoryItem?, currentCard: Int, max: Int) { notKnown += item!!.spelling }
        }
        deck.bindAdapter(CardAdapter(context, words), 0)
        layout()
        assertEquals("deadline", topCardText())

        deck.swipeCardLeft(0)
        layout()
        assertEquals(listOf("deadline"), notKnown)
        assertEquals("submit", topCardText())
        deck.swipeCardRight(0)
        layout()
        assertEquals("deadline", topCardText())
        deck.swipeCardRight(0)
        layout()

        assertEquals(listOf("deadline"), notKnown)
        // One left swipe on deadline raised its reviewCount to 1, on the same HistoryItem object
        // the test holds.
        assertEquals(1, words[0].reviewCount)
        assertEquals(listOf("submit", "deadline"), known)
        // The finished list follows the adapter's word order, deadline then submit, while known
        // follows the answer order, submit then deadline.
        assertEquals(listOf("deadline", "submit"), finished)
    }
}
