/*
 * Starts each older pro or subscription screen through its own createIntent builder, acts on it by
 * clicking views and dialog buttons, and checks the next activity it started, the result it set,
 * or what it left in preferences. The main looper is idled after most steps because dialogs,
 * fragment transactions and finishes are posted to it. Only WorkManager's delegate is reset after
 * each test.
 */
package link.prirovex.mikanandroid.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.subscribe.ProRecommendActivity
import link.prirovex.mikanandroid.ui.subscribe.SubscribePrirovexProActivity
import link.mikan.mikanandroid.data.model.AppPreferences
import app.study.input.SubscriptionStatus
import android.widget.TextView
import common.ProExplainEntry
import org.robolectric.shadows.ShadowToast
import tracking.ProExplainSource
import link.mikan.mikanandroid.ui.campaign.SpringCampaignActivity
import link.mikan.mikanandroid.ui.LimitedOfferActivity
import link.mikan.mikanandroid.ui.PrirovexProExplainActivity
import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import utils.Campaign
import android.content.ComponentName
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.ui.paid.PaidItemListActivity
import stubs.billing.InAppBillingStandIn
import androidx.preference.PreferenceManager
import link.prirovex.mikanandroid.ui.subscribe.PrirovexProExplainViewModel
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The older pro screens, each started as Android starts it (an explicit intent with its builder's extras). */
@RunWith(RobolectricTestRunner::class)
class OlderProScreensTest {
    /**
     * One application context serves every test for building intents and reading preferences.
     */
    private val app: Context = ApplicationProvider.getApplicationContext()

    /** The app initializes WorkManager once per process; each test starts the app again. */
    @After
    fun forgetWorkManager() = WorkManagerImpl.setDelegate(null)

    @Test
    fun theRewardedMovieWaitsOnAMovieThatDoesNotLoadAndItsCancelEndsUnrewarded() {
        // The movie URL is a loopback address where the test expects nothing to load, so the
        // screen stays in its waiting state.
        val movie = Robolectric.buildActivity(RewardedMovieActivity::class.java,
            RewardedMovieActivity.createIntent(app, "http://127.0.0.1:1/movie.mp4")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // no movie prepared: the countdown bar stands at its start, on the layout's scale, with the cancel button
        val bar = movie.findViewById<ProgressBar>(R.id.video_progress_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(100, bar.max)
        // back asks the same question; going on keeps the screen
        movie.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!movie.isFinishing)
        movie.findViewById<View>(R.id.reward_cancel).performClick()
        // The cancel button opens a new dialog; getLatestDialog now returns it, not the back-press
        // dialog dismissed above.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(confirm.isShowing)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // RESULT_CANCELED is also an activity's result code when setResult is never called, so
        // this passes whether the screen sets it explicitly or not.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(movie).resultCode)
        assertTrue(movie.isFinishing)
    }

    @Test
    fun theProRecommendLeadsToThePlansAndItsCloseEndsIt() {
        val host = Robolectric.buildActivity(ProRecommendActivity::class.java, ProRecommendActivity.createIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        host.findViewById<View>(R.id.pro_recommend_plans).performClick()
        // nextStartedActivity takes the oldest start not yet consumed from the shadow's record,
        // here the one from the plans click.
        assertEquals(SubscribeActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        host.findViewById<View>(R.id.pro_recommend_close).performClick()
        assertTrue(host.isFinishing)
    }

    @Test
    fun theProDialogBuiltAsItsBuilderBuildsItTellsItsListenerAndCloses() {
        // The recommend screen is used here only as a host whose support fragment manager the
        // dialog is shown in.
        val host = Robolectric.buildActivity(ProRecommendActivity::class.java, ProRecommendActivity.createIntent(app)).setup().get()
        var pro = 0
        // The listener is set on the builder before build(); display() takes the fragment manager
        // the dialog is added to.
        ProDialogFragment.Builder().setListener { pro++ }.build().display(host.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.review_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pro)
        // The lookup uses the tag "ProDialogFragment", so the null means dismissal only if
        // display() adds the dialog under that tag.
        assertTrue(host.supportFragmentManager.findFragmentByTag("ProDialogFragment") == null)
    }

    private fun openSubscribe(): SubscribePrirovexProActivity {
        // User id 7 is stored before the screen starts, so it is already present whenever the
        // screen reads it; both subscribe tests go through this helper.
        AppPreferences.getInstance().setUserId(app, 7)
        val screen = Robolectric.buildActivity(SubscribePrirovexProActivity::class.java,
            SubscribePrirovexProActivity.createIntent(app, ProExplainSource.TEST_RESULT, "banner", null, ProExplainEntry.NO_CAMPAIGNS)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun theOlderSubscribeScreenShowsThePlansAndAPurchaseEndsUnpaid() {
        // The screen is finished and the looper idled at the end, so its pending work runs out
        // before the next test.
        val screen = openSubscribe()
        // installed long ago: no sale, the plain title and the plans
        assertEquals(app.getString(R.string.subscribe_title), screen.findViewById<TextView>(R.id.text_subscribe_activity_title).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.text_limited_offer_title).visibility)
        screen.findViewById<View>(R.id.campaign_installed_plan).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // no Play Store: the purchase fails with the billing error's message and the user stays unpaid
        assertTrue(ShadowToast.getTextOfLatestToast() != null)
        // The toast above is only checked to exist, not for its text; the stored status must still
        // be free after the failed purchase.
        assertEquals(SubscriptionStatus.free, AppPreferences.getInstance().getSubscriptionStatus(app))
        screen.finish()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theOlderSubscribeScreenCountsDownTheSaleOnTheInstallDay() {
        // The shadow package manager's first-install time is moved one hour back before
        // openSubscribe builds the screen, so the screen sees a recent install.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = System.currentTimeMillis() - 60 * 60 * 1000L
        val screen = openSubscribe()
        val title = screen.findViewById<TextView>(R.id.text_limited_offer_title)
        assertEquals(View.VISIBLE, title.visibility)
        // The title text is also the failure message, so a wrong countdown shows the actual text
        // in the report.
        assertTrue(title.text.toString(), title.text.toString().contains("22時間"))
        // While the sale title shows, the campaign container is hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.campaign_container).visibility)
        screen.finish()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theSpringCampaignStartsTheOlderSubscribeScreenAtItsBannerAndCloses() {
        val campaign = Robolectric.buildActivity(SpringCampaignActivity::class.java, SpringCampaignActivity.createIntent(app)).setup().get()
        // One click both starts the subscribe screen and finishes the campaign screen; both are
        // checked below.
        campaign.findViewById<View>(R.id.start_button).performClick()
        val next = shadowOf(campaign).nextStartedActivity
        assertEquals(SubscribePrirovexProActivity::class.java.name, next.component?.className)
        // The extra is read by its literal key, so renaming key_banner in the screen breaks this
        // check.
        assertEquals("SpringCampaign", next.getStringExtra("key_banner"))
        assertTrue(campaign.isFinishing)
    }

    @Test
    fun theLimitedOfferLeadsToTheProExplainAtItsCampaignAndItsCloseAsksFirst() {
        val offer = Robolectric.buildActivity(LimitedOfferActivity::class.java, LimitedOfferActivity.createIntent(app, "three_day")).setup().get()
        // This dialog is a platform AlertDialog, unlike the AppCompat one in the movie test;
        // casting to the other class would throw ClassCastException.
        offer.findViewById<View>(R.id.button_close).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val explain = shadowOf(offer).nextStartedActivity
        assertEquals(PrirovexProExplainActivity::class.java.name, explain.component?.className)
        // The serializable extra is compared by equality with the campaign enum value.
        assertEquals(Campaign.LIMITED_OFFER, explain.getSerializableExtra("key_campaign"))
        assertTrue(offer.isFinishing)
    }

    @Test
    fun theProExplainListsThePlanRowsAndItsButtonOpensTheSubscribeScreenWhoseCloseEndsIt() {
        // The controller is kept so the screen can be destroyed at the end of the test.
        val controller = Robolectric.buildActivity(PrirovexProExplainActivity::class.java,
            PrirovexProExplainActivity.createIntent(app, ProExplainSource.TEST_RESULT, null, Campaign.LIMITED_OFFER)).setup()
        val explain = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        // the header, the plain plan's two rows and the footer
        assertEquals(4, explain.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        val button = explain.findViewById<Button>(R.id.action_button)
        assertEquals("購入する", button.text.toString())
        button.performClick()
        // The button starts the subscribe screen for a result, so the start is taken from the
        // for-result record, whose intent carries the banner extra.
        val subscribe = shadowOf(explain).nextStartedActivityForResult
        assertEquals(SubscribePrirovexProActivity::class.java.name, subscribe.intent.component?.className)
        assertEquals("proExplainTopBannerFor24LimitedOffer", subscribe.intent.getStringExtra("key_banner"))
        // the subscribe screen closed without a purchase: the explain closes with the main drawer entry
        shadowOf(explain).receiveResult(subscribe.intent, Activity.RESULT_OK, Intent().putExtra("key_transition_activity", 2))
        // Feeding RESULT_OK with key_transition_activity 2 back must finish the explain screen.
        // Its result intent must then carry key_select_drawer equal to R.id.nav_main; the default
        // of 0 makes a missing extra fail, since resource ids are never 0.
        assertTrue(explain.isFinishing)
        assertEquals(R.id.nav_main, shadowOf(explain).resultIntent.getIntExtra("key_select_drawer", 0))
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun thePaidItemListShowsTheCategorysProductAndItsPurchaseEndsUnpaid() {
        // the category the list names for its second product (the TOEFL words beside its own)
        UserManager.getInstance().setCurrentCategory(app, WordCategory("山田 太郎", code = "New_Crown_1"))
        // The store offers two products by id, each with a title, a price and a description; the
        // first description carries <b> markup.
        val store = InAppBillingStandIn().offer("newcrown_1", "ニュークラウン1年", "¥480", "教科書の<b>全単語</b>")
            .offer("toefl_3800_all", "TOEFL 3800", "¥960", "TOEFLの全単語")
        val bind = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        // bindService for this explicit billing bind intent is routed to the store object above,
        // so the list's billing connection reaches it.
        shadowOf(app as android.app.Application).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName("com.android.vending", "InAppBillingService"), store)
        val controller = Robolectric.buildActivity(PaidItemListActivity::class.java, PaidItemListActivity.createIntent(app)).setup()
        val list = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        // the category's product id ("new_crown" written "newcrown") and the TOEFL words, priced by the store
        val rows = list.findViewById<RecyclerView>(R.id.list_view)
        // the details are read off the main thread: wait for them to reach the list
        val until = System.currentTimeMillis() + 10_000
        // The loop polls every 20 ms for up to 10 seconds; if the adapter never appears, it ends
        // at the deadline and the !! below throws.
        while (rows.adapter == null && System.currentTimeMillis() < until) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(2, rows.adapter!!.itemCount)
        // measure(0, 0) passes unspecified specs, and the 1000 by 2000 layout then makes the
        // RecyclerView create and bind its rows, so getChildAt(0) is not null.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        val row = rows.getChildAt(0)
        assertEquals("¥480", row.findViewById<TextView>(R.id.price_text_view).text.toString())
        // The description offered with <b> tags shows without them, so the row renders it as HTML
        // rather than as raw text.
        assertEquals("教科書の全単語", row.findViewById<TextView>(R.id.description_text_view).text.toString())
        row.findViewById<View>(R.id.purchase_button).performClick()
        // After idling, the purchase attempt has run. The check below reads product_ids from the
        // purchased_categories preferences with an empty default, so it passes when the key is
        // absent or holds an empty set.
        shadowOf(Looper.getMainLooper()).idle()
        // billing unavailable: nothing is bought and the list stays
        assertTrue(app.getSharedPreferences("purchased_categories", Context.MODE_PRIVATE).getStringSet("product_ids", emptySet())!!.isEmpty())
        assertTrue(!list.isFinishing)
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theProExplainViewModelReadsTheTutorialsCategoryAndFallsBackToTen() {
        val viewModel = PrirovexProExplainViewModel(app)
        // With no stored key, the fallback category id is 10.
        assertEquals(10, viewModel.getTutorialCategory().id)
        // commit() writes synchronously. Because the same view model instance then returns 3, it
        // reads the preference on each call rather than once at construction.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("selected_category_during_tutorial", 3).commit()
        assertEquals(3, viewModel.getTutorialCategory().id)
    }
}
