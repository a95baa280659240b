/*
 * Checks ChapterAchievementActivity launched from its createIntent with a book title, a chapter
 * name and two ids. The progress line and the rank card show the book and the chapter. The action
 * button's first close shows a dialog and keeps the screen open, while the next launch's close
 * finishes at once. forgetWorkManager resets WorkManager after each test.
 */
package link.mikan.mikanandroid.ui.book_detail

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.IdResources
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** A finished chapter opens its achievement screen; closing it first asks once a day for the prefecture when none is chosen. */
@RunWith(AndroidJUnit4::class)
class ChapterAchievementActivityTest {
    @After
    fun forgetWorkManager() {
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Each call builds a fresh activity on the same application, so anything the first launch
     * stored is still there for the second.
     */
    private fun launch() = ApplicationProvider.getApplicationContext<PrirovexApplication>().let { app ->
        Robolectric.buildActivity(
            ChapterAchievementActivity::class.java,
            ChapterAchievementActivity.createIntent(app, "Basic TOEIC Words", "Office", "01HBK0000000000000000000B1", "c1"),
        ).setup().get()
    }

    @Test
    fun showsTheBookAndTheChapter() {
        val activity = launch()
        assertEquals("「Basic TOEIC Words」Office を達成！", activity.findViewById<TextView>(IdResources.progressText).text)
        val card = activity.findViewById<View>(IdResources.rankView)
        assertEquals("Basic TOEIC Words", card.findViewById<TextView>(IdResources.primaryText).text)
        assertEquals("Office", card.findViewById<TextView>(IdResources.countText).text)
    }

    @Test
    fun closingAsksForThePrefectureOnceADay() {
        val first = launch()
        first.findViewById<View>(IdResources.actionButton).performClick()
        // The first close does not finish the activity; it shows a dialog instead.
        assertFalse(first.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // Same process, same day: the second close finishes without asking again.
        val second = launch()
        second.findViewById<View>(IdResources.actionButton).performClick()
        assertTrue(second.isFinishing)
    }
}
