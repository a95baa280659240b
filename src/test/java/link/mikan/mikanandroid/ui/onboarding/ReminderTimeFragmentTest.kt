/*
 * Hosts ReminderTimeFragment in an OnboardingActivity started from its createIntent, committing it
 * synchronously so its view exists at once. The first test opens the time picker with the add
 * button and sets the hour and minute lists through their adapters' selectedIndex. It confirms
 * through the picker's empty view, then reads the saved times from ReminderSettings and the list's
 * item count. The second test sends the done menu item straight to the activity, then checks that
 * no picker was added and that the activity is finishing. Each test destroys its activity and
 * drains the looper itself; the shared teardown only resets WorkManager.
 */
package link.mikan.mikanandroid.ui.onboarding

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.notification.alarm.ReminderSettings
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.ui.onboarding.OnboardingActivity
import link.prirovex.mikanandroid.ui.onboarding.TimePickerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The reminder time page, added to the onboarding activity (no caller places it): a time chosen in its picker is saved as a reminder; done outside the tutorial closes the screen. */
@RunWith(RobolectricTestRunner::class)
class ReminderTimeFragmentTest {
    @After
    fun forgetWorkManager() {
        // Resets WorkManager after each test so the next test's app initializes its own instance.
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun aTimeChosenInThePickerIsSavedAndListed() {
        val app: Context = ApplicationProvider.getApplicationContext()
        val controller = Robolectric.buildActivity(OnboardingActivity::class.java, OnboardingActivity.createIntent(app)).setup()
        // Both tests build the fragment with false, the case the second test's name calls outside
        // the tutorial.
        val fragment = ReminderTimeFragment.newInstance(false)
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(4, list.adapter!!.itemCount) // the three default times and the spacer

        // The add button shows the picker as a dialog fragment tagged DatetimePickerDialog. Idling
        // lets that transaction run before the lookup.
        fragment.requireView().findViewById<View>(R.id.add_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = fragment.parentFragmentManager.findFragmentByTag("DatetimePickerDialog") as TimePickerDialog
        (picker.binding.primaryList.adapter as TimePickerDialog.NumberPickerAdapter).selectedIndex = 8
        (picker.binding.secondaryList.adapter as TimePickerDialog.NumberPickerAdapter).selectedIndex = 30
        // With index 8 on the first list and 30 on the second, confirming saves 08:30, so each
        // index equals the hour or minute it selects.
        picker.binding.emptyView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The new time is merged in order among the three defaults, 07:00, 12:00 and 19:00. It is
        // the only checked time.
        val (times, checked) = ReminderSettings().getRemindTimes(app)
        assertEquals(listOf("07:00", "08:30", "12:00", "19:00"), times.map { it.timeText })
        assertEquals(listOf("08:30"), checked.map { it.timeText })
        // One more row: four times plus the spacer make 5.
        assertEquals(5, list.adapter!!.itemCount)
        // The teardown does not finish the activity, so the test destroys it here.
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun doneOutsideTheTutorialFinishesTheScreenWithoutOpeningThePicker() {
        val app: Context = ApplicationProvider.getApplicationContext()
        val controller = Robolectric.buildActivity(OnboardingActivity::class.java, OnboardingActivity.createIntent(app)).setup()
        val fragment = ReminderTimeFragment.newInstance(false)
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // onMenuItemSelected with the options-panel feature passes the done item to the activity
        // and its fragments, as a menu tap would. RoboMenuItem carries only the id.
        controller.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.action_done))
        shadowOf(Looper.getMainLooper()).idle()

        // No picker was added, and the activity is closing.
        assertNull(fragment.parentFragmentManager.findFragmentByTag("DatetimePickerDialog"))
        assertTrue(controller.get().isFinishing)
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
