/*
 * Shows the previous day's study summary by hosting a MyPageFragment for the YESTERDAY period.
 * Unless the account has analytics disabled, it first logs a screen event. onCreate builds a
 * PerformanceViewModel from the default preferences, a Realm-backed PerformanceRepository and the
 * account manager, and onDestroy releases it. Leaving through the close button or back navigation
 * first asks the view model whether to show the limited offer.
 */
package link.prirovex.mikanandroid.legacy.ui.home.performance

import account.AccountManager
import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import butterknife.ButterKnife
import butterknife.OnClick
import io.realm.Realm
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ui.LimitedOfferActivity
import mypage.MyPageFragment
import performance.PerformanceViewModel
import store.PerformanceRepository
import store.RealmDataSource

class PerformanceActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, PerformanceActivity::class.java)
        }
    }

    private lateinit var viewModel: PerformanceViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first map carries the two feature flags as the strings "true" or "false"; the second
        // map marks the event as interstitial.
        if (!AccountManager.getInstance().isAnalyticsDisabled(this)) {
            Analytics.logEvent(
                "screen_study_summary",
                hashMapOf(
                    "enabled_redesign_for_android" to AccountManager.getInstance().isRedesignEnabled(this).toString(),
                    "db_renewal_android" to AccountManager.getInstance().isDbRenewalEnabled(this).toString()
                ),
                hashMapOf<String, Any>(
                    "is_interstitial" to "true"
                )
            )
        }

        setContentView(R.layout.activity_performance)
        // Binding has to follow setContentView so the @OnClick handler can attach to a view in the
        // inflated layout.
        ButterKnife.bind(this)

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)

        // There are two separate getDefaultInstance calls: one becomes the repository's store, the
        // other is wrapped as the bookmark data source.
        val store = Realm.getDefaultInstance()
        val bookmarkStore = RealmDataSource(Realm.getDefaultInstance())
        val context = this
        val useCase = PerformanceRepository(store, bookmarkStore, context)

        viewModel = PerformanceViewModel(preferences, useCase, AccountManager.getInstance())

        supportFragmentManager
            .beginTransaction()
            .r(R.id.fragment_mypage, MyPageFragment.newInstance(MyPageFragment.Period.YESTERDAY))
            .j()
    }

    override fun onDestroy() {
        super.onDestroy()
        // viewModel is always initialised here, because onCreate assigns it unconditionally.
        viewModel.release()
    }

    @OnClick
    internal fun onClickCloseButton() {
        // The offer activity starts only when shouldShowLimitedOffer returns true;
        // onLimitedOfferShown follows the start, and finish runs in either case.
        if (viewModel.shouldShowLimitedOffer(applicationContext)) {
            openLimitedOffer()
            viewModel.onLimitedOfferShown()
        }
        finish()
    }

    override fun onBackPressed() {
        // This is the same check as the close button, so both exit paths can show the offer before
        // the normal back navigation.
        if (viewModel.shouldShowLimitedOffer(applicationContext)) {
            openLimitedOffer()
            viewModel.onLimitedOfferShown()
        }
        super.onBackPressed()
    }

    private fun openLimitedOffer() {
        startActivity(LimitedOfferActivity.createIntent(applicationContext, "plain"))
    }
}
