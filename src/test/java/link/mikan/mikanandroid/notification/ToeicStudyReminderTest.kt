package link.mikan.mikanandroid.notification

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** The study-streak reminders that TOEIC records schedule: the alarm reaches AlarmNotificationReceiver through the manifest, which notifies. */
@RunWith(RobolectricTestRunner::class)
class ToeicStudyReminderTest {
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent

    @After
    fun stop() {
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun aStreakReminderAlarmNotifies() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // what the TOEIC record submit does after a post (DuplicateQuestionBookRepositoryImpl): day one of a study streak
        ReminderScheduler(app, component.appPreferences).scheduleReminders(dayCount = 1)

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        assertEquals(3, alarms.size)                      // day one: noon, evening and night
        alarms.first().operation!!.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(posted.isNotEmpty())
    }
}
