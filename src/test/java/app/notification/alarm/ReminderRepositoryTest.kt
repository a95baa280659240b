/*
 * Checks, through Robolectric's alarm manager shadow, that saveReminders sets an alarm for a
 * checked time. It also checks that the alarm is cancelled once that time is no longer checked,
 * even after exact alarms stop being permitted.
 */
package app.notification.alarm

import android.app.AlarmManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import link.mikan.mikanandroid.ui.onboarding.RemindTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager

/** The learning reminders' alarms: each checked time has one, and a time no longer checked loses it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReminderRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun uncheckedTimeLosesItsAlarmWhenExactAlarmsAreNoLongerPermitted() {
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // With 7:30 in both lists, exactly one alarm is scheduled.
        ReminderRepository.saveReminders(context, listOf(RemindTime(7, 30)), listOf(RemindTime(7, 30)))
        assertEquals(1, alarms.scheduledAlarms.size)

        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        // The second list is now empty while exact alarms are denied, and the earlier alarm must
        // still be removed.
        ReminderRepository.saveReminders(context, listOf(RemindTime(7, 30)), emptyList())

        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
