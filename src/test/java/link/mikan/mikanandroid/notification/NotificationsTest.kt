/*
 * Exercises three ways notifications get posted under Robolectric. A reminder is switched on
 * through the settings screens and fired by its alarm, a push is handed straight to the messaging
 * service, and the boot broadcast reschedules the reminder from stored preferences.
 * allowNotifications grants the notification permission and exact alarms before each test, and the
 * notifications and alarms getters read the shadow managers afresh on each access. Only the first
 * test starts a BackendServer, so stop stops it only if present and then resets the WorkManager
 * singletons.
 */
package link.mikan.mikanandroid.notification

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.messaging.RemoteMessage
import java.util.Calendar
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.setting.SettingPreferencesActivity
import link.mikan.mikanandroid.ui.setting.SettingPreferencesFragment
import link.prirovex.mikanandroid.ui.setting.push_notification.PushNotificationManagerActivity
import link.prirovex.mikanandroid.ui.setup.LearningReminderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import stubs.backend.BackendServer

/** Reminders and pushes reach the notification shade: a reminder time switched on in the settings, a push, and the reminder set again after a boot. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, not a stored value, so each read returns the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun allowNotifications() {
        // Each test starts with the property set; the reminder test overwrites it with its own
        // server's URL, and stop clears it.
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    /**
     * Nullable because only the reminder test starts a server.
     */
    private var server: BackendServer? = null

    @After
    fun stop() {
        server?.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun aReminderSwitchedOnInTheSettingsNotifiesAtItsTime() {
        // Settings, its push notification entry, the reminder row there, then the reminder screen's first time switched on.
        // (Settings refresh the subscription from the backend on opening: the stand-in answers.)
        server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
        val settings = Robolectric.buildActivity(SettingPreferencesActivity::class.java).setup().get()
        // Runs what the settings screen posted while starting, before its preference is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        (settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingPreferencesFragment)
            .findPreference<Preference>(app.getString(R.string.key_preference_notification))!!.performClick()
        // The intent that the preference click started is replayed into a new
        // PushNotificationManagerActivity.
        val manager = Robolectric.buildActivity(PushNotificationManagerActivity::class.java, shadowOf(settings).nextStartedActivity).setup()
        compose.onNodeWithText(app.getString(R.string.notification_channel_label)).performClick()
        val reminder = shadowOf(manager.get()).nextStartedActivity
        // The manager screen is destroyed before the reminder screen is built, which leaves one
        // composed screen for the rule's queries.
        manager.pause().stop().destroy()
        Robolectric.buildActivity(LearningReminderActivity::class.java, reminder).setup()
        // The first toggleable node is the first reminder time's switch; turning it on schedules
        // the alarm read below.
        compose.onAllNodes(isToggleable())[0].performClick()

        val alarm = alarms.nextScheduledAlarm!!
        // In the default zone, the switched-on time fires at hour 7.
        assertEquals(7, Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }.get(Calendar.HOUR_OF_DAY))
        // Sends the alarm's PendingIntent, as the alarm manager would when the alarm fires.
        alarm.operation!!.send()
        // The receiver builds its notification off the main thread.
        val end = System.currentTimeMillis() + 10_000
        // Each round advances the main looper's clock by 20 ms and sleeps 20 ms. Polling gives up
        // after 10 seconds.
        while (notifications.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20)
        }

        // single fails if no notification, or more than one, was posted.
        val shown = notifications.single()
        assertEquals(app.getString(R.string.reminder_title), shown.extras.getString("android.title"))
    }

    /**
     * Builds a notification-type message: gcm.n.e set to 1 marks it as a notification message, and
     * gcm.n.android_channel_id names the channel the push asks for.
     */
    private fun push(channel: String) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", "新しい本が入りました")
        putString("gcm.n.body", "今すぐチェック")
        putString("gcm.n.android_channel_id", channel)
    })

    @Test
    fun aPushOnAKnownChannelIsShownAndOneOnAnUnknownChannelIsNot() {
        val service = Robolectric.buildService(PrirovexFirebaseMessagingService::class.java).create().get()

        // The service does not know this channel, so nothing may be posted.
        service.onMessageReceived(push("unknown_channel"))
        assertTrue(notifications.isEmpty())

        service.onMessageReceived(push("various_info_channel"))
        assertEquals("新しい本が入りました", notifications.single().extras.getString("android.title"))
    }

    @Test
    fun theDailyReminderIsSetAgainAfterABootOnlyWhenItIsOn() {
        // The first boot has no reminder stored, so no alarm may be scheduled.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // Turns the reminder on for 21:30; commit writes it before the second boot broadcast.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("key_reminder_on", true).putInt("key_reminder_hour", 21).putInt("key_reminder_minute", 30).commit()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()

        // The rescheduled alarm's trigger time, read in the default zone, must keep the stored
        // hour and minute.
        val at = Calendar.getInstance().apply { timeInMillis = alarms.nextScheduledAlarm!!.triggerAtTime }
        assertEquals(21 to 30, at.get(Calendar.HOUR_OF_DAY) to at.get(Calendar.MINUTE))
    }
}
