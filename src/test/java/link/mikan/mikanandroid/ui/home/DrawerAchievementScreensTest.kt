/*
 * Stores a nickname, a current category and rank 3, then starts each achievement screen and checks
 * its texts, its share intent and how its close button ends. Each share goes through a chooser
 * that carries the real intent in EXTRA_INTENT. For the image screens the chooser appears only
 * after a background save, so chooserOf polls for it. The rank screen can stop on close with a
 * school question instead of finishing. setUp writes the shared state before every test and
 * empties FileProvider's cache, so each test's own data folder is resolved again.
 */
package link.mikan.mikanandroid.ui.home

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.ui.setting.SelectPrefectureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The drawer home's achievement screens, started by their explicit intents: what they show of the user's category and rank, and where they go on closing. */
@RunWith(RobolectricTestRunner::class)
class DrawerAchievementScreensTest {
    /**
     * The application context used for the stores and for every intent the tests build.
     */
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        AppPreferences.getInstance().setNickname(context, "みかん")
        // The category's "TOEIC 600点" and "toeic" come back below in the messages and as the
        // "#toeic" share tag.
        UserManager.getInstance().setCurrentCategory(context, WordCategory("toeic600", 7, "TOEIC 600点", "toeic"))
        UserManager.getInstance().setCurrentRank(context, 3)
        // FileProvider keeps the roots of the first test's data folder; each test has its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun resetWorkManager() {
        // Clears WorkManager's process-wide default by reflection so the next test starts without
        // it.
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun diplomaNamesTheUserAndTheCategoryAndShares() {
        val controller = Robolectric.buildActivity(DiplomaActivity::class.java, DiplomaActivity.createIntent(context)).setup()
        val activity = controller.get()
        assertEquals("みかんさん", activity.findViewById<TextView>(R.id.nickname_text_view).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.message_text_view).text.contains("TOEIC 600点"))

        activity.findViewById<android.view.View>(R.id.share_button).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser wraps the actual share intent; its text is read from EXTRA_TEXT of the
        // wrapped intent.
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("TOEIC 600点"))
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("#toeic"))
        shadowOf(Looper.getMainLooper()).idle() // the buttons take one tap a frame

        activity.findViewById<android.view.View>(R.id.close_button).performClick()
        // The diploma's close finishes the screen directly, with no dialog in between.
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun achievedRankRecommendsTheSchoolOnceADayBeforeClosing() {
        val controller = Robolectric.buildActivity(AchievementRankActivity::class.java, AchievementRankActivity.createIntent(context)).setup()
        val activity = controller.get()
        // No rank of the stand-in Realm names rank 3: the message falls back to its number.
        assertEquals("「TOEIC 600点」のランク3に到達しました！", activity.findViewById<TextView>(R.id.message_text_view).text.toString())

        activity.findViewById<android.view.View>(R.id.close_button).performClick()
        // Idling lets the close handler post its dialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // While the question is open the screen stays up; finishing waits for the answer.
        assertTrue(!activity.isFinishing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive answer starts prefecture selection and only then finishes the screen.
        assertEquals(SelectPrefectureActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()

        // Asked once today: the second screen closes at once; a registered school is never asked about.
        val again = Robolectric.buildActivity(AchievementRankActivity::class.java, AchievementRankActivity.createIntent(context)).setup()
        // Same day and same stored state as the first screen: this close finishes without asking
        // again.
        again.get().findViewById<android.view.View>(R.id.close_button).performClick()
        assertTrue(again.get().isFinishing)
        again.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun chooserOf(activity: android.app.Activity): Intent {
        // The share image is written off the main thread; the chooser opens once it is saved.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            // Returns as soon as any activity has been started, unwrapping its EXTRA_INTENT; 100
            // rounds of 20 ms give about two seconds before the error.
            shadowOf(activity).nextStartedActivity?.let { return it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!! }
            Thread.sleep(20)
        }
        throw AssertionError("no chooser opened")
    }

    @Test
    fun rankAchievementShowsTheRankAndSharesItsImage() {
        val controller = Robolectric.buildActivity(RankAchievementActivity::class.java, RankAchievementActivity.createIntent(context)).setup()
        val activity = controller.get()
        assertEquals("「TOEIC 600点」のランク3に到達しました！", activity.findViewById<TextView>(R.id.message_text_view).text.toString())
        assertEquals("ランク3", activity.findViewById<TextView>(link.prirovex.mikanandroid.IdResources.countText).text.toString())

        activity.findViewById<android.view.View>(R.id.share_button).performClick()
        val sent = chooserOf(activity)
        // The image share sends a PNG as EXTRA_STREAM together with the rank message as text.
        assertEquals("image/png", sent.type)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("「TOEIC 600点」のランク3に到達しました！"))
        // The stream's URI ends in the name of the saved share image.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java).toString().endsWith("ShareImage.png"))

        // A user with a school closes at once.
        AppPreferences.getInstance().setSchoolId(context, 12)
        // With a school id stored, the close finishes at once without the school question.
        activity.findViewById<android.view.View>(R.id.close_button).performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun categoryAchievementCertifiesTheFinishedCategory() {
        // The category is replaced with one that also carries 1200, the word count that the
        // description and the share text repeat.
        UserManager.getInstance().setCurrentCategory(context, WordCategory("toeic600", 7, "TOEIC 600点", "toeic", 1200))
        val controller = Robolectric.buildActivity(CategoryAchievementActivity::class.java, CategoryAchievementActivity.intentFor(context)).setup()
        val activity = controller.get()
        assertTrue(activity.findViewById<TextView>(R.id.nickname_text_view).text.contains("TOEIC 600点"))
        assertEquals("1200語 完全習得", activity.findViewById<TextView>(R.id.descriptionText).text.toString())

        activity.findViewById<android.view.View>(R.id.share_button).performClick()
        assertEquals("「TOEIC 600点」の1200語を全て覚えました！ https://vocab.example/app", chooserOf(activity).getStringExtra(Intent.EXTRA_TEXT))
        activity.findViewById<android.view.View>(R.id.close_button).performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
