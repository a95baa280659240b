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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** A finished book opens the completion screen, injected through the app's components, with the book and its word count. */
@RunWith(AndroidJUnit4::class)
class BookAchievementActivityTest {
    /** The app initializes WorkManager once per process: forget it whole, so the next test's app brings its own. */
    @After
    fun forgetWorkManager() {
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun showsTheFinishedBookAndItsWordCount() {
        val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
        val intent = BookAchievementActivity.createIntent(app, "Basic TOEIC Words", 120, fromToeic = true)
        val activity = Robolectric.buildActivity(BookAchievementActivity::class.java, intent).setup().get()

        assertEquals("「Basic TOEIC Words」をクリア！", activity.findViewById<TextView>(IdResources.titleText).text)
        val card = activity.findViewById<View>(IdResources.achievementView)
        assertEquals("Basic TOEIC Words", card.findViewById<TextView>(IdResources.iconTitleText).text)
        assertEquals("TOEIC の単語 120 語を覚えました", card.findViewById<TextView>(IdResources.descriptionText).text)
    }
}
