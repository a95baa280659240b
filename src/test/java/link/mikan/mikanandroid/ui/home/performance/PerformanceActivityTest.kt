/*
 * Stores three SwipeCardRecords dated a day back, then opens and closes the summary twice through
 * openAndClose. Each call returns the shown day title with the learned count, and the class of any
 * activity the close button started. The first run expects the limited offer and the second
 * expects nothing to be started, so the two runs depend on state that records the offer as already
 * shown.
 */
package link.mikan.mikanandroid.ui.home.performance

import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord
import link.mikan.mikanandroid.ui.LimitedOfferActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The study summary, started by its createIntent: yesterday's figures from the device's card records; closing it offers the limited offer once to a user without Pro. */
@RunWith(RobolectricTestRunner::class)
class PerformanceActivityTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After
    fun forgetWorkManager() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Each call builds a fresh activity from createIntent, idles so it can load, and destroys it
     * before returning, so the second call starts from a new activity.
     */
    private fun openAndClose(): Pair<String, String?> {
        val controller = Robolectric.buildActivity(PerformanceActivity::class.java, PerformanceActivity.createIntent(app)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        val shown = activity.findViewById<TextView>(R.id.my_page_day_title).text.toString() + " / " +
            activity.findViewById<TextView>(R.id.my_page_day_learned_count).text
        activity.findViewById<TextView>(R.id.close_button).performClick()
        assertTrue(activity.isFinishing)
        // This is null when closing starts nothing; the safe calls pass that null on to the
        // caller.
        val offer = shadowOf(activity).nextStartedActivity?.component?.className
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        return shown to offer
    }

    @Test
    fun showsYesterdayAndOffersTheLimitedOfferOnce() {
        // 86,400,000 ms is 24 hours, so each record lands on yesterday's date relative to now.
        val yesterday = System.currentTimeMillis() - 86_400_000L
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.copyToRealm(SwipeCardRecord("y-1", 0, 1, Date(yesterday), 60))
            realm.copyToRealm(SwipeCardRecord("y-2", 0, 1, Date(yesterday), 60))
            realm.copyToRealm(SwipeCardRecord("y-3", 0, 1, Date(yesterday), 60))
        }
        val (shown, offer) = openAndClose()
        // Three records give 覚えた単語 3語, joined to the title with " / " by openAndClose.
        assertEquals("昨日の学習 / 覚えた単語 3語", shown)
        assertEquals(LimitedOfferActivity::class.java.name, offer)

        assertNull(openAndClose().second)
    }
}
