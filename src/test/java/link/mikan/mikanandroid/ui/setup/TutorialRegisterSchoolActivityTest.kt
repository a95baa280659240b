/*
 * Builds TutorialRegisterSchoolActivity from its own newIntent and checks that it stays open while
 * no school is registered. Its register button must start SelectPrefectureActivity. That second
 * activity is then built from the started intent and laid out, and its first row must read
 * Hokkaido. Teardown idles the looper and clears WorkManager's static state.
 */
package link.mikan.mikanandroid.ui.setup

import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.setting.SelectPrefectureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The school registration offer, started as Android starts a declared activity (its newIntent): its register button opens the prefecture choice. */
@RunWith(RobolectricTestRunner::class)
class TutorialRegisterSchoolActivityTest {
    @After
    fun stop() {
        // Queued main-thread work runs before WorkManager is reset, so late work does not reach a
        // cleared instance.
        shadowOf(Looper.getMainLooper()).idle()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun registerOpensThePrefectureChoice() {
        // newIntent builds the intent, so the test uses exactly the extras the activity declares
        // for itself.
        val controller = Robolectric.buildActivity(TutorialRegisterSchoolActivity::class.java,
            TutorialRegisterSchoolActivity.newIntent(ApplicationProvider.getApplicationContext())).setup()
        val activity = controller.get()
        // no school registered yet: the offer stays
        assertFalse(activity.isFinishing)
        activity.findViewById<TextView>(R.id.register_button).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SelectPrefectureActivity::class.java.name, started.component!!.className)
        // Building the prefecture screen from the captured intent checks that the intent alone is
        // enough to start it.
        val prefectures = Robolectric.buildActivity(SelectPrefectureActivity::class.java, started).setup()
        val list = prefectures.get().listView
        // findViewHolderForAdapterPosition returns null until the list has been measured and laid
        // out. The 4000 px height makes room for the first rows.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("北海道", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.messageText).text.toString())
        // Both screens are destroyed, the one opened last first, so neither outlives the test.
        prefectures.pause().stop().destroy()
        controller.pause().stop().destroy()
    }
}
