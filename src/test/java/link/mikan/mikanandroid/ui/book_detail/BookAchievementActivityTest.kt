package link.mikan.mikanandroid.ui.book_detail

import android.content.Context
import android.view.View
import android.view.ViewGroup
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

    @Test
    fun showsTheUsersLevelBelowTheCard() {
        val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putString("level_label", "上級").commit()
        val intent = BookAchievementActivity.createIntent(app, "Basic TOEIC Words", 120)
        val activity = Robolectric.buildActivity(BookAchievementActivity::class.java, intent).setup().get()

        // The screen's own description line (the card holds another view of that id).
        val screen = activity.findViewById<View>(IdResources.titleText).parent as ViewGroup
        val description = (0 until screen.childCount).map(screen::getChildAt).first { it.id == IdResources.descriptionText }
        assertEquals("上級レベル達成", (description as TextView).text)
    }
}
