package link.prirovex.mikanandroid

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel
import link.mikan.mikanandroid.ui.migration.BraviNexActivity
import link.mikan.mikanandroid.ui.migration.BraviNexViewModel
import link.mikan.mikanandroid.ui.onboarding.OnboardingViewModel
import link.prirovex.mikanandroid.ui.onboarding.OnboardingActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start screens' view models are made by the app itself: the activity's Hilt factory and the components. */
@RunWith(RobolectricTestRunner::class)
class StartViewModelsTest {
    /** Holds the screens' endless loading animations (Compose's test policy), so the looper goes idle. */
    @get:Rule val compose = createEmptyComposeRule()

    /** The app initializes WorkManager once per process: forget it, the default instance too, for the next app. */
    @After fun forgetWorkManager() {
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun <A : ComponentActivity> started(type: Class<A>): A =
        Robolectric.buildActivity(type).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /** Created only: its view model comes from the same factory before anything is drawn. */
    private fun <A : ComponentActivity> created(type: Class<A>): A = Robolectric.buildActivity(type).create().get()

    @Test
    fun homeOnboardingAndMigrationViewModelsAreCreated() {
        assertNotNull(ViewModelProvider(started(HomeActivity::class.java))[HomeBookListViewModel::class.java])
        assertNotNull(ViewModelProvider(created(OnboardingActivity::class.java))[OnboardingViewModel::class.java])
        assertNotNull(ViewModelProvider(created(BraviNexActivity::class.java))[BraviNexViewModel::class.java])
    }

    companion object {
        // No backend: the view models are only created here; their first loads fail as offline.
        @BeforeClass @JvmStatic fun offline() { System.setProperty("backend.url", "http://127.0.0.1:1/") }

        @AfterClass @JvmStatic fun clearAddress() { System.clearProperty("backend.url") }
    }
}
