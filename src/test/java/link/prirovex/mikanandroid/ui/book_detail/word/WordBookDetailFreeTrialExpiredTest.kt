package link.prirovex.mikanandroid.ui.book_detail.word

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.graphql.RegisterForFreeTrialMutation
import app.study.input.SubscriptionStatus
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.prirovex_free_trial.PrirovexFreeTrialExpiredNoticeActivity
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** A free trial that has lapsed: the word book detail's load opens its notice once, and the user stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class WordBookDetailFreeTrialExpiredTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val component get() = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val home = Robolectric.buildActivity(HomeActivity::class.java,
        HomeActivity.newBookDetailIntent(app, "01HBK0000000000000000000B1", false, "home"))

    @After
    fun stop() {
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun openTheBook() {
        home.setup()
        val end = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText("第1章 Office", substring = true).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** The screens that the book opens within 3 s, each shown as the device would show it (the notice marks itself seen). */
    private fun screensOpened(): List<String?> {
        val started = mutableListOf<String?>()
        val end = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < end) {
            compose.waitForIdle()
            shadowOf(home.get()).nextStartedActivity?.let {
                started += it.component?.className
                if (it.component?.className == PrirovexFreeTrialExpiredNoticeActivity::class.java.name)
                    Robolectric.buildActivity(PrirovexFreeTrialExpiredNoticeActivity::class.java, it).setup().pause().stop().destroy()
                    shadowOf(Looper.getMainLooper()).idle()
            }
            Thread.sleep(50)
        }
        return started
    }

    /** Leaves the book and comes back to it. */
    private fun returnToTheBook(): List<String?> {
        home.pause().resume()
        return screensOpened()
    }

    @Test
    fun aLapsedFreeTrialShowsItsNoticeOnceAndLeavesTheUserUnpaid() {
        val store = component.subscriptionManager
        runBlocking {
            // the trial that onboarding registers, here one that lapses at once (this test's own call to the backend)
            component.apolloClient.mutation(RegisterForFreeTrialMutation(0)).execute()
            Thread.sleep(10)
            // the launch: setup syncs the plan from the server, then ends what has expired
            store.setSubscriptionState(store.restorePurchases().getOrThrow())
            store.isBillingReady()
        }
        assertEquals(SubscriptionStatus.free, store.getBillingStore())
        openTheBook()
        // the notice shows on the first load that follows a load of the book (at once or on the return), then no more
        assertEquals(listOf(PrirovexFreeTrialExpiredNoticeActivity::class.java.name), screensOpened() + returnToTheBook() + returnToTheBook())
        assertEquals(SubscriptionStatus.free, store.getBillingStore())
    }
}
