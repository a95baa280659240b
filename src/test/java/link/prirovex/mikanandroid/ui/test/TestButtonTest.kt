/*
 * Tests TestButton on a plain AppCompatActivity. The text set by setIndexedText keeps its number,
 * full-width space and choice through every mark. Only the number carries a TextAppearanceSpan.
 * setCorrect, setFalse and setDefault each swap the background drawable, and setFalse also dims
 * the text.
 */
package link.prirovex.mikanandroid.ui.test

import android.text.Spanned
import android.text.style.TextAppearanceSpan
import androidx.appcompat.app.AppCompatActivity
import androidx.work.impl.WorkManagerImpl
import link.prirovex.mikanandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The four-choice test's answer button: its numbered choice, and the marked look of a right and a wrong choice. */
@RunWith(RobolectricTestRunner::class)
class TestButtonTest {
    @After
    fun stop() {
        // Resets WorkManager's static instance so the next test's application gets its own.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * single() throws unless exactly one TextAppearanceSpan is present; its end is returned.
     */
    private fun Spanned.indexSpanEnd() = getSpanEnd(getSpans(0, length, TextAppearanceSpan::class.java).single())

    @Test
    fun aChoiceKeepsItsNumberAndTextWhenMarkedRightOrWrong() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val button = TestButton(activity).apply { setIndexedText(2, "締め切り") }
        // The number and the text are joined by a full-width space.
        assertEquals("2　締め切り", button.text.toString())
        // only the number takes the index look
        assertEquals(2, (button.text as Spanned).indexSpanEnd())
        // Marking right keeps the text; only the background changes.
        button.setCorrect(activity)
        assertEquals("2　締め切り", button.text.toString())
        // The shadow records which resource the drawable was made from.
        assertEquals(R.drawable.test_button_correct, shadowOf(button.background).createdFromResId)
        button.setFalse(activity)
        // A wrong choice dims its text to the black_alpha_30 color.
        assertEquals(activity.getColor(R.color.black_alpha_30), button.currentTextColor)
        assertEquals(R.drawable.test_button_false, shadowOf(button.background).createdFromResId)
        // setDefault puts the default background back after a mark.
        button.setDefault(activity)
        assertEquals(R.drawable.test_button_default, shadowOf(button.background).createdFromResId)
    }
}
