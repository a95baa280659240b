package link.mikan.mikanandroid.ui.mypage

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.study.input.SubscriptionStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.announcement.AnnouncementActivity
import link.mikan.mikanandroid.ui.setting.SettingPreferencesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import plan.PlanTier
import stubs.backend.BackendServer

/** My page in the started app: reached from the home tab, it opens the settings screen; its view model picks the banners by plan; its announcement screen lists the announcements. */
@RunWith(RobolectricTestRunner::class)
class MyPageFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private var server: BackendServer? = null

    @After
    fun stop() {
        server?.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        // The app starts WorkManager once per process: forget its instance too, so the next app starts its own.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun homeToMyPageToSettings() {
        // Offline: home's loads fail quietly and my page keeps its first state (it loads only online).
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        val app: Context = ApplicationProvider.getApplicationContext()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_announcement
        shadowOf(Looper.getMainLooper()).idle()

        compose.onNodeWithText(home.getString(R.string.my_page_menu_announcement)).assertExists()
        compose.onNodeWithText(home.getString(R.string.my_page_menu_setting)).performClick()

        assertEquals(SettingPreferencesActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun aProUserGetsThePremiumBannersAndTheSupportMetadata() {
        server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
        // Any screen of the app hands out its view models through the app's factory.
        val screen = Robolectric.buildActivity(SettingPreferencesActivity::class.java).create().get()
        AppPreferences.instance.setSubscriptionStatus(screen, SubscriptionStatus.pro)
        val viewModel = ViewModelProvider(screen)[MyPageViewModel::class.java]

        val load = viewModel.loadData()
        while (!load.isCompleted) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)).also { Thread.sleep(20) }

        val state = viewModel.uiState.value
        assertFalse(state.isLoading)
        assertNotNull(state.helpShiftMetadataInfo)
        assertEquals(SubscriptionStatus.pro, state.subscriptionStatus)
        assertEquals(listOf(PlanTier.PREMIUM, PlanTier.PRIROVEX_CLIPS, PlanTier.COACHING_PR, PlanTier.LITE_INFO,
            PlanTier.SUCCESS_EXPERIENCE_PAGE, PlanTier.HOW_TO_USE), state.bannerList)
    }

    @Test
    fun theAnnouncementScreenListsTheBackendsAnnouncements() {
        server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
        val screen = Robolectric.buildActivity(AnnouncementActivity::class.java).setup().get()

        compose.waitUntil(10_000) { compose.onAllNodesWithText("New books").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Maintenance").assertExists()
        // The announcement cell: its subtitle under the title; a tap opens the announcement's page.
        compose.onNodeWithText("Two new word books").assertExists()
        compose.onNodeWithText("New books").performClick()
        assertTrue(shadowOf(screen).nextStartedActivity.getStringExtra("key_url")!!.endsWith("news/n1"))
    }
}
