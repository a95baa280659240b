package app.auth

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Opening the outside service's sign-in page: the page is opened in whatever app handles it, so no secret goes with it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthLauncherTest {
    @Test
    fun signInPageOpensWithoutTheConsumerSecret() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        AuthLauncher("key", "secret").launch(activity, 1)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals("https://wordapp.example/auth", started.dataString)
        assertFalse(started.hasExtra("consumer_secret"))
    }
}
