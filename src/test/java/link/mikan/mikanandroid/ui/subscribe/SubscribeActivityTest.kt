package link.mikan.mikanandroid.ui.subscribe

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import analytics.UiElement
import app.study.input.SubscriptionStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.prirovex_free_trial.PrirovexFreeTrialExpiredNoticeActivity
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.setting.SettingPreferencesActivity
import link.mikan.mikanandroid.ui.setting.SettingPreferencesFragment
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
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** My page's plan banner opens the subscribe screen (its campaign banner at the campaign's offer); its sheet's "see other plans" shows the three plan cards, where buying without a store leaves the user unpaid, and a free trial's user finds the limited offer; the settings' plan row opens the plan change, the free trial's expiry notice the subscribe screen. */
@RunWith(RobolectricTestRunner::class)
class SubscribeActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stop() {
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Opens my page on a home screen and taps its carousel's banner [index]; gives the home and the intent it started. */
    private fun tapMyPageBanner(index: Int): Pair<org.robolectric.android.controller.ActivityController<HomeActivity>, Intent> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_announcement
        shadowOf(Looper.getMainLooper()).idle()
        // The banners are the clickable images of my page's horizontal carousel.
        val banner = hasClickAction() and hasParent(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
        compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performScrollToNode(banner)
        compose.onAllNodes(banner)[index].performClick()
        return home to shadowOf(home.get()).nextStartedActivity
    }

    /** Offline, taps my page's banner [index] and opens the subscribe screen it starts; the network then comes back. */
    private fun subscribeFromOfflineBanner(index: Int): Intent {
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val opened = tapMyPageBanner(index).second
        assertEquals(SubscribeActivity::class.java.name, opened.component?.className)

        Robolectric.buildActivity(SubscribeActivity::class.java, opened).setup()
        // The network comes back: the screen hears it through its own network callback.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        shadowOf(Looper.getMainLooper()).idle()
        return opened
    }

    @Test
    fun myPageBannerToSubscribeToOtherPlans() {
        val app: Context = ApplicationProvider.getApplicationContext()
        subscribeFromOfflineBanner(1)
        // The explain page behind the sheet opens it; the sheet's recommended plan offers the other plans.
        compose.onNodeWithText(app.getString(R.string.subscribe_purchase_button_label)).performClick()
        compose.onNodeWithText(app.getString(R.string.see_other_plan)).performClick()

        compose.onNodeWithText(app.getString(R.string.subscribe_annual_period_title)).assertExists()
        compose.onNodeWithText(app.getString(R.string.subscribe_half_annual_period_title)).assertExists()
        compose.onNodeWithText(app.getString(R.string.subscribe_month_period_title)).assertExists()

        // Buying the half-year plan with no store to answer: the screen says so and the user stays unpaid.
        compose.onNodeWithText(app.getString(R.string.subscribe_half_annual_period_title)).performClick()
        compose.onNodeWithText(app.getString(R.string.purchase_plan_name)).performClick()
        compose.waitForIdle()
        assertNotNull(ShadowToast.getTextOfLatestToast())
        assertEquals(SubscriptionStatus.free, AppPreferences.instance.getSubscriptionStatus(app))
    }

    @Test
    fun myPageCampaignBannerOpensTheSubscribeScreenAtTheCampaign() {
        val app: Context = ApplicationProvider.getApplicationContext()
        // My page's first banner, before its plan is known, is the campaign's.
        assertTrue(subscribeFromOfflineBanner(0).getBooleanExtra("key_is_business_campaign", false))
        // The explain page offers the campaign's price, not the plain purchase; it opens the plan sheet.
        compose.onNodeWithText(app.getString(R.string.subscribe_purchase_button_label)).assertDoesNotExist()
        compose.onNodeWithText(app.getString(R.string.subscribe_campaign_button_label)).performClick()
        compose.onNodeWithText(app.getString(R.string.see_other_plan)).assertExists()
    }

    @Test
    fun aTrialUsersSubscribeSheetShowsTheLimitedOffer() {
        val server = BackendServer.start(0)
        val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()
        try {
            System.setProperty("backend.url", server.baseUrl())
            val app: Context = ApplicationProvider.getApplicationContext()
            // Opening the settings registers the new user's free trial.
            Robolectric.buildActivity(SettingPreferencesActivity::class.java).setup()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(AppPreferences.instance.isInFreeTrial(app))

            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            shadowOf(connectivity).setActiveNetworkInfo(null)
            val (home, opened) = tapMyPageBanner(1)
            screens += home
            screens += Robolectric.buildActivity(SubscribeActivity::class.java, opened).setup()
            shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
            shadowOf(Looper.getMainLooper()).idle()
            compose.onNodeWithText(app.getString(R.string.subscribe_purchase_button_label)).performClick()

            // The trial's limited offer stands in the sheet, with its time left: a day from the trial's start.
            compose.onNodeWithText(app.getString(R.string.subscribe_limited_time_offer)).assertExists()
            compose.onNodeWithText(app.getString(R.string.subscribe_special_offer, "23:59:"), substring = true).assertExists()
        } finally {
            // the screens go before the server: a home load that outlived it failed in the next test
            screens.forEach { it.pause().stop().destroy() }
            shadowOf(Looper.getMainLooper()).idle()
            server.stop()
        }
    }

    @Test
    fun settingsPlanRowOpensThePlanChangeWhereChangingWithoutAStoreLeavesThePlan() {
        val server = BackendServer.start(0)
        try {
            System.setProperty("backend.url", server.baseUrl())
            val app: Context = ApplicationProvider.getApplicationContext()
            val settings = Robolectric.buildActivity(SettingPreferencesActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val fragment = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingPreferencesFragment
            fragment.findPreference<Preference>(app.getString(R.string.key_preference_subscription))!!.performClick()
            val opened = shadowOf(settings).nextStartedActivity
            assertEquals(SubscribeActivity::class.java.name, opened.component?.className)

            Robolectric.buildActivity(SubscribeActivity::class.java, opened).setup()
            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
            shadowOf(Looper.getMainLooper()).idle()
            // Opening the settings registered the new user's trial (pro plus, as the app reads a trial): the server offers pro as the change.
            compose.onNodeWithText("Pro").performClick()
            compose.onNodeWithText(app.getString(R.string.plan_change_button)).performClick()
            compose.waitForIdle()

            assertNotNull(ShadowToast.getTextOfLatestToast())
            assertEquals(SubscriptionStatus.pro_plus, AppPreferences.instance.getSubscriptionStatus(app))
        } finally {
            server.stop()
        }
    }

    @Test
    fun anExpiredTrialIsEndedAndItsNoticeLeadsToTheSubscribeScreen() {
        val app: Context = ApplicationProvider.getApplicationContext()
        val prefs = AppPreferences.instance
        prefs.setFreeTrial(app, true)
        prefs.setSubscriptionStatus(app, SubscriptionStatus.pro)
        prefs.setSubscriptionExpiresTime(app, System.currentTimeMillis() - 1_000)

        val notice = Robolectric.buildActivity(PrirovexFreeTrialExpiredNoticeActivity::class.java).setup().get()

        // The notice ends the trial: the user is no longer in it nor pro, and it is not shown twice.
        assertFalse(prefs.isInFreeTrial(app))
        assertEquals(SubscriptionStatus.free, prefs.getSubscriptionStatus(app))
        assertTrue(prefs.isShowFreeTrialExpiredScreen(app))
        compose.onNodeWithText(app.getString(R.string.ui_login_button_label)).performClick()
        val opened = shadowOf(notice).nextStartedActivity
        assertEquals(SubscribeActivity::class.java.name, opened.component?.className)
        assertEquals(UiElement.SEVEN_DAYS_FREE_TRIAL_OFFER, opened.getSerializableExtra("key_from"))
        assertTrue(notice.isFinishing)
    }
}
