/*
 * Tests the push notification screen's view model with the real AppPreferences and
 * ReminderSettings storage. The view model is built from the application context. The tests check
 * two things: that a channel switch survives into a fresh instance, and that onResume rebuilds the
 * reminder row's summary from the saved times.
 */
package link.prirovex.mikanandroid.ui.setting.push_notification

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import app.notification.alarm.ReminderSettings
import app.reminder2.NotificationChannelType
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.onboarding.RemindTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The push notification screen's rules: a channel switch is saved at once; the reminder row sums up the checked times. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PushNotificationManagerViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * createUnsafe builds a registry without main-thread checks. The owner is only passed to
     * onResume and never moves through states.
     */
    private val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry.createUnsafe(this) }

    /**
     * Each call makes a new instance, so a value read back by a second instance must have been
     * stored, not just kept in memory.
     */
    private fun viewModel() = PushNotificationManagerViewModel(context, AppPreferences.getInstance())

    @Test
    fun smartReminderSwitchedOffIsReadBackOff() {
        viewModel().setChannelEnabled(NotificationChannelType.SMART_REMINDER_CHANNEL, false)

        assertFalse(viewModel().getUiState().isSmartReminderEnable)
    }

    @Test
    fun reminderRowShowsTheFirstTwoCheckedTimesInOrder() {
        val viewModel = viewModel()
        viewModel.onResume(owner)
        // With no times saved, the row shows the unset text.
        assertEquals("未設定", viewModel.getUiState().customRemindText)

        // Three times are saved unsorted.
        ReminderSettings().saveRemindTimes(context, listOf(RemindTime(21, 0), RemindTime(7, 30), RemindTime(12, 0)),
            listOf(RemindTime(21, 0), RemindTime(7, 30), RemindTime(12, 0)))
        viewModel.onResume(owner)

        // The summary sorts the times, shows the first two and marks the rest with "...": 21:00,
        // 7:30 and 12:00 give "07:30, 12:00...". The count still covers all three.
        assertEquals("07:30, 12:00...", viewModel.getUiState().customRemindText)
        assertEquals(3, viewModel.getUiState().customRemindCount)
    }
}
