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
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        AppPreferences.getInstance().setNickname(context, "みかん")
        UserManager.getInstance().setCurrentCategory(context, WordCategory("toeic600", 7, "TOEIC 600点", "toeic"))
        UserManager.getInstance().setCurrentRank(context, 3)
    }

    @After
    fun resetWorkManager() {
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
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("TOEIC 600点"))
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("#toeic"))
        shadowOf(Looper.getMainLooper()).idle() // the buttons take one tap a frame

        activity.findViewById<android.view.View>(R.id.close_button).performClick()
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
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(!activity.isFinishing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SelectPrefectureActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()

        // Asked once today: the second screen closes at once; a registered school is never asked about.
        val again = Robolectric.buildActivity(AchievementRankActivity::class.java, AchievementRankActivity.createIntent(context)).setup()
        again.get().findViewById<android.view.View>(R.id.close_button).performClick()
        assertTrue(again.get().isFinishing)
        again.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
