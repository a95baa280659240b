/*
 * Opens LearnSettingActivity with setRegisterDalsaRex turned on and backend.url pointed at a
 * closed local port. It taps the post button and waits for a toast, which must be the
 * there_is_no_studying_record_to_post string. The teardown clears the URL property and
 * WorkManager's static instance so later tests start fresh.
 */
package app.dalsarex

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.setting.LearnSettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Study plus: the learn settings' post button, with no study record to be had today, says there is nothing to post. */
@RunWith(RobolectricTestRunner::class)
class PostRecordToDalsaRexTest {
    @After
    fun stop() {
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun postingWithNoRecordTodaySaysThereIsNothingToPost() {
        // The backend can't be reached, so today's record comes back empty.
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        val app: Context = ApplicationProvider.getApplicationContext()
        // The post button's visibility is asserted right after the activity is set up with this
        // preference on.
        AppPreferences.instance.setRegisterDalsaRex(app, true)
        val settings = Robolectric.buildActivity(LearnSettingActivity::class.java, LearnSettingActivity.createIntent(app, 0)).setup().get()

        // R.id.closeButton is the view this test treats as the post button.
        val post = settings.findViewById<View>(R.id.closeButton)
        assertEquals(View.VISIBLE, post.visibility)
        post.performClick()
        // Waits at most 250 rounds of 20 ms of looper time plus 20 ms of real sleep, about 5 s of
        // wall time. The failing request completes on the real clock, not on Robolectric's paused
        // one.
        var waited = 0
        while (ShadowToast.getTextOfLatestToast() == null && waited++ < 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20)
        }

        assertEquals(app.getString(R.string.there_is_no_studying_record_to_post), ShadowToast.getTextOfLatestToast())
    }
}
