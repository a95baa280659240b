/*
 * Shows yesterday's MyPage summary as an interstitial screen. onCreate logs a screen event unless
 * the user manager says to skip it, then builds a PerformanceViewModel from the default
 * preferences, a Realm-backed ProRepository and the user manager. It places the MyPage fragment
 * for Day.YESTERDAY into the layout. Leaving by back press or through the close handler first asks
 * the view model whether to show the limited offer; if so, it starts that activity and marks the
 * offer shown before this screen finishes.
 */
package link.mikan.mikanandroid.ui.home.performance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import butterknife.ButterKnife
import butterknife.OnClick
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.LimitedOfferActivity
import link.mikan.mikanandroid.ui.pro.MyPageFragment
import link.mikan.mikanandroid.domain.analytics.AnalyticsEventLogger
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.domain.model.repository.ProRepository
import link.mikan.mikanandroid.domain.model.repository.RealmDataSource

class PerformanceActivity : AppCompatActivity() {

    private lateinit var viewModel: PerformanceViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userManager = UserManager.getInstance()

        // The redesign flag is sent as the string "true" or "false" in the experiments map, and
        // the params map tags the event as interstitial.
        if (!userManager.shouldSkipScreenEvent(this)) {
            val experiments =
                hashMapOf(
                    Pair(
                        "enabled_redesign_for_android",
                        userManager.isRedesign(this).toString()
                    )
                )
            val params =
                hashMapOf<String, Any>().apply {
                    put("is_interstitial", "true")
                }
            AnalyticsEventLogger.logEvent("screen_study_summary", experiments, params)
        }

        setContentView(R.layout.activity_performance)
        // Binding needs the view hierarchy, so it must come after setContentView.
        ButterKnife.bind(this)

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val realm = Realm.getDefaultInstance()
        val dataSource = RealmDataSource(Realm.getDefaultInstance())
        val repository = ProRepository(realm, dataSource, this)
        viewModel = PerformanceViewModel(sharedPreferences, repository, userManager)
        val transaction = supportFragmentManager.beginTransaction()
        // Same fragment as MyPageActivity hosts, but for Day.YESTERDAY instead of TODAY.
        transaction.replace(
            R.id.fragment_mypage,
            MyPageFragment.newInstance(MyPageFragment.Day.YESTERDAY)
        )
        transaction.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is released after the superclass teardown.
        viewModel.dispose()
    }

    override fun onBackPressed() {
        // The offer check runs before super.onBackPressed, so the offer activity is started while
        // this one is finishing.
        if (viewModel.shouldShowOffer(applicationContext)) {
            openLimitedOffer()
            viewModel.markOfferShown()
        }
        super.onBackPressed()
    }

    private fun openLimitedOffer() {
        // The application context and the "plain" argument are passed to
        // LimitedOfferActivity.createIntent.
        startActivity(LimitedOfferActivity.createIntent(applicationContext, "plain"))
    }

    @OnClick
    fun onClickCloseButton() {
        if (viewModel.shouldShowOffer(applicationContext)) {
            openLimitedOffer()
            viewModel.markOfferShown()
        }
        finish()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, PerformanceActivity::class.java)
        }
    }
}
