/*
 * Builds the finish screen's two text views directly on a plain AppCompatActivity, calls their
 * show methods with chosen numbers and checks the text, plus the background for the personal best.
 * Each view is reused across calls, so the cases also show that a later call replaces the earlier
 * text and background.
 */
package link.prirovex.mikanandroid.ui.learn.finish

import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AppCompatActivity
import androidx.work.impl.WorkManagerImpl
import link.prirovex.mikanandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The older card learning's finish texts: the learned count and the personal best, each by its case. */
@RunWith(RobolectricTestRunner::class)
class LearnFinishTextViewsTest {
    /**
     * Clears WorkManager's delegate and its static default instance through reflection, so no
     * WorkManager from this case carries into the next.
     */
    @After
    fun stop() {
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun theLearnedCountShowsItsRiseOnlyWhenItGrew() {
        val view = TotalLearnedTextView(activity, null)
        // With 140 and 120, the text shows 120 rising to 140, so the second number is the earlier
        // count.
        view.showTotalLearned(activity, 140, 120)
        assertEquals("覚えた単語 120 → 140 語", view.text.toString())
        // Equal counts show the count alone, without the arrow.
        view.showTotalLearned(activity, 120, 120)
        assertEquals("覚えた単語 120 語", view.text.toString())
    }

    @Test
    fun thePersonalBestTellsTheGoalLeftThenTheBestToBeatThenAnUpdate() {
        val view = MyBestTextView(activity, null)
        // Five words left to the day's goal come first, whatever the two best figures are.
        view.showPersonalBest(activity, 5, 20, 30)
        assertEquals("今日の目標まであと 5 語", view.text.toString())
        // Goal reached at 20 against a best of 30: the best still to beat is shown, with no
        // background set.
        view.showPersonalBest(activity, 0, 20, 30)
        assertEquals("自己ベスト 30 語まであと少し", view.text.toString())
        assertNull(view.background)
        // 30 equal to the best of 30 already counts as an update and paints the primary colour as
        // a ColorDrawable.
        view.showPersonalBest(activity, 0, 30, 30)
        assertEquals("自己ベスト更新！", view.text.toString())
        assertEquals(activity.getColor(R.color.primary), (view.background as ColorDrawable).color)
    }
}
