/*
 * Runs CountDownView on the Robolectric main looper. It polls the count text while idling the
 * looper and records each new text until "Start!!" appears or 10 seconds of wall time pass. After
 * each test the looper is drained, and WorkManager's delegate and static default instance are
 * reset so the next test starts without them.
 */
package link.prirovex.mikanandroid.legacy.ui.rank_up_test

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import java.util.concurrent.atomic.AtomicBoolean
import link.prirovex.mikanandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older rank-up countdown: 3, 2, 1 a second apart, then "Start!!" and its listener told. */
@RunWith(RobolectricTestRunner::class)
class CountDownViewTest {
    @After
    fun stop() {
        // Pending main-looper work runs before the WorkManager state is reset.
        shadowOf(Looper.getMainLooper()).idle()
        WorkManagerImpl.setDelegate(null)
        // The private static sDefaultInstance is cleared by reflection so no instance carries over
        // to the next test.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun countsDownThenStarts() {
        val view = CountDownView(ApplicationProvider.getApplicationContext())
        val count = view.findViewById<TextView>(R.id.count_text_view)
        val finished = AtomicBoolean(false)
        view.setListener { finished.set(true) }
        // Seeded with the text before the countdown starts, so the view must already show "3".
        val shown = mutableListOf(count.text.toString())
        view.startCountDown()
        // The progress bar is hidden as soon as the countdown starts.
        assertEquals(View.GONE, view.findViewById<ProgressBar>(R.id.progress_bar).visibility)
        val deadline = System.currentTimeMillis() + 10_000
        // If the deadline hits first, the list is short and the assertion below fails.
        while (shown.last() != "Start!!" && System.currentTimeMillis() < deadline) {
            // The sleep lets real time pass between idles of the looper.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            // Only changes are appended, so each label is recorded once however many polls see it.
            if (count.text.toString() != shown.last()) shown += count.text.toString()
        }
        assertEquals(listOf("3", "2", "1", "Start!!"), shown)
        assertEquals(true, finished.get())
        // Stops the view's timer so no tick runs after the test.
        view.stopTimer()
    }
}
