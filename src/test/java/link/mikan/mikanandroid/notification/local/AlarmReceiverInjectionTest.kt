/*
 * Injects an AlarmReceiver by hand through the Hilt broadcast receiver component, then uses its
 * injected oneHourRepository against a local BackendServer. One review word key is saved, and the
 * English text for a time one minute ahead is read back.
 */
package link.mikan.mikanandroid.notification.local

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.content.ReviewWordKey
import app.notification.alarm.ReceiverInjector
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.BackendServer

/** The app's component injects the alarm receiver; the one-hour reminder reads its word through the learn API. */
@RunWith(AndroidJUnit4::class)
class AlarmReceiverInjectionTest {
    /**
     * Set before the test body injects the receiver, so the injected repository is built while the
     * property names this server.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun reminderNamesTheLatestReviewWordFromTheBackend() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val receiver = AlarmReceiver()
        (BroadcastReceiverComponentManager.generatedComponent(app) as ReceiverInjector).inject(receiver)

        receiver.oneHourRepository.saveItems(listOf(ReviewWordKey("b1", "w1"))).getOrThrow()

        // getOrThrow turns a failed Result into the test's failure.
        assertEquals("deadline", receiver.oneHourRepository.getWordEnglishText(Date(System.currentTimeMillis() + 60_000)).getOrThrow())
    }
}
