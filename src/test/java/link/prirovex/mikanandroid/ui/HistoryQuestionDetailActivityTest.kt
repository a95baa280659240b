/*
 * Builds the history detail screen through its own createIntent with a history item that wraps a
 * word, then runs it through Robolectric's lifecycle and reads the question and answer text views
 * back.
 */
package link.prirovex.mikanandroid.ui

import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.domain.entity.Word
import model.HistoryItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The history's question detail, started as its builder starts it with a studied word: its question and answer show. */
@RunWith(RobolectricTestRunner::class)
class HistoryQuestionDetailActivityTest {
    @Test
    fun aStudiedWordShowsItsQuestionAndAnswer() {
        val item = HistoryItem(Word(id = "w1", englishText = "deadline", japaneseText = "締め切り"), "normal", false)
        val intent = HistoryQuestionDetailActivity.createIntent(ApplicationProvider.getApplicationContext(), item)
        // setup() runs create, start, resume and makes the activity visible, so its views exist
        // when they are looked up.
        val activity = Robolectric.buildActivity(HistoryQuestionDetailActivity::class.java, intent).setup().get()
        assertEquals("deadline", activity.findViewById<TextView>(R.id.question_text).text.toString())
        // The Japanese answer must come through unchanged from the Word's japaneseText field.
        assertEquals("締め切り", activity.findViewById<TextView>(R.id.answer_text).text.toString())
    }
}
