/*
 * Shows the screen reached after meeting the daily goal and decides where the user goes next.
 * onCreate opens Realm instances for the goal repository, builds DailyGoalViewModel, fills the
 * message, date and counter views, wires three buttons and logs an analytics event. The primary
 * button either opens a limited offer when the view model asks for it, shows a pro recommendation
 * fragment, or finishes. Share draws captureView to a bitmap and, in a main-scope coroutine, saves
 * it and opens a send chooser. onDestroy cancels that scope and closes every Realm listed in
 * openRealms.
 */
package link.prirovex.mikanandroid.legacy.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import databinding.LegacyActivityDailyGoalAchieveBinding
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.BannerUrls
import link.prirovex.mikanandroid.legacy.ui.LimitedOfferActivity
import link.prirovex.mikanandroid.legacy.ui.ProRecommendFragment
import link.prirovex.mikanandroid.legacy.utils.DateFormatter
import analytics.TestAnalytics
import java.util.Random
import kotlin.coroutines.CoroutineContext
import data.AccountManager
import util.AdviceFlags
import util.ImageSaver
import util.Logger
import util.SpeechPlayer
import util.UrlOpener
import stats.ProgressCounter
import goal.GoalRepository
import goal.GoalStore

class DailyGoalAchieveActivity : AppCompatActivity(), ProRecommendFragment.Listener, CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private lateinit var binding: LegacyActivityDailyGoalAchieveBinding
    private lateinit var viewModel: DailyGoalViewModel
    /**
     * Each Realm opened in onCreate is added here so that onDestroy can close it. An instance left
     * out of this list would stay open after the activity is gone.
     */
    private val openRealms = mutableListOf<Realm>()

    private fun updateViews(accountManager: AccountManager) {
        val dailyGoal = accountManager.getDailyGoal(this)
        if (AdviceFlags.isEnabled()) {
            binding.bannerView.visibility = View.VISIBLE
            val suggestions = resources.getStringArray(R.array.daily_goal_advice)
            // Picks an index from 0 to 9, so the daily_goal_advice array needs at least ten
            // entries. Entries past the tenth are never chosen.
            val random = Random().nextInt(10)
            val advice = suggestions[random]
            // Each advice string is formatted with the daily goal as its first argument, and the
            // text is set to 14sp.
            binding.messageText.text = String.format(advice, dailyGoal)
            binding.messageText.textSize = 14F
        } else {
            // INVISIBLE hides the banner but, unlike GONE, keeps its layout space.
            binding.bannerView.visibility = View.INVISIBLE
            val validFormat = getString(R.string.text_label_clear_daily_goal_message)
            // The clear-message format takes the daily goal first and the nickname second.
            binding.messageText.text = String.format(
                validFormat,
                dailyGoal,
                accountManager.nickname(this)
            )
        }
        val dateFormat = getString(R.string.date_format_daily_goal_achieve)
        binding.dateText.text = DateFormatter.format(DateFormatter.parsePattern(dateFormat))
        // The counter text is read from ProgressCounter once, in onCreate, and not refreshed
        // afterwards, so a shared image shows that value.
        binding.captureView.setCount(ProgressCounter.current().toString())
    }

    private fun setClickListeners() {
        binding.shareButton.setOnClickListener {
            onShareClick()
        }
        binding.primaryButton.setOnClickListener {
            onPrimaryClick()
        }
        binding.bannerView.setOnClickListener {
            onBannerClick()
        }
    }

    private fun onShareClick() {
        shareWithScreenShot()
    }

    private fun onPrimaryClick() {
        // The offer screen is started before onOfferShown records it and before this activity
        // finishes, so the next screen replaces this one.
        if (viewModel.shouldShowOffer()) {
            startActivity(LimitedOfferActivity.createIntent(this, "plain"))
            viewModel.onOfferShown()
            finish()
        } else {
            showRecommendFragment()
        }
    }

    private fun onBannerClick() {
        val path = BannerUrls.Paths.getBannerPath(this)
        val url = PrirovexApplication.get(this).resolveUrl(path)
        Logger.log("onClickBannerButton url: $url")
        UrlOpener(url).open(this)
    }

    private fun shareWithScreenShot() {
        val width = binding.captureView.width
        val bitmap = Bitmap.createBitmap(
            width,
            binding.captureView.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        binding.captureView.draw(canvas)
        launch {
            val smallBitmap = Bitmap.createScaledBitmap(bitmap, 1024, 576, true)
            val imageFile = ImageSaver(this@DailyGoalAchieveActivity)
                .save("ShareImage", smallBitmap)
            val imageUri = FileProvider.getUriForFile(
                this@DailyGoalAchieveActivity,
                "link.prirovex.mikanandroid.provider",
                imageFile
            )
            val shareText = String.format(
                getString(R.string.tweet_share_message_achievement_daily_goal),
                AccountManager.getInstance().getDailyGoal(this@DailyGoalAchieveActivity),
                getString(R.string.onelink_url)
            )
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/png"
                putExtra(Intent.EXTRA_TEXT, shareText)
                putExtra(Intent.EXTRA_STREAM, imageUri)
            }
            val shareIntent = Intent.createChooser(
                intent,
                getString(R.string.share_chooser_title_test_result)
            )
            startActivity(shareIntent)
        }
    }

    private fun showRecommendFragment() {
        val accountManager = AccountManager.getInstance()
        // When a recommendation is due, the fragment is added into fragment_container and
        // markRecommendShown is called right after the commit. Otherwise the activity closes.
        if (accountManager.shouldRecommendPro(this)) {
            val fragment = ProRecommendFragment.newInstance("ClearTodayGoal")
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    android.R.animator.fade_in,
                    android.R.animator.fade_in
                )
                .add(
                    R.id.fragment_container,
                    fragment,
                    "pro_recommend_fragment"
                )
                .commit()
            accountManager.markRecommendShown(this)
        } else {
            finish()
        }
    }

    /**
     * This ProRecommendFragment.Listener callback finishes the whole activity, not just the
     * fragment.
     */
    override fun onClose() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.legacy_activity_daily_goal_achieve
        )
        // Two separate default Realm instances are opened. The first goes to GoalRepository and
        // the second to the GoalStore that GoalRepository also receives; both are tracked in
        // openRealms so they get closed.
        val goalRealm = Realm.getDefaultInstance().also { openRealms.add(it) }
        val goalRealm2 = Realm.getDefaultInstance().also { openRealms.add(it) }
        val goalStore = GoalStore(goalRealm2)
        val goalRepository = GoalRepository(goalRealm, goalStore, this)
        val accountManager = AccountManager.getInstance()
        viewModel = DailyGoalViewModel(accountManager, goalRepository, this)
        val manager = AccountManager.getInstance()
        updateViews(manager)
        setClickListeners()
        SpeechPlayer.getInstance().subscribe(this)
        // The analytics event carries the current category key and the daily goal as a string,
        // both read from AccountManager when the screen is created.
        val bundle = Bundle()
        bundle.putString(
            "current_category",
            manager.getCategory(this).key
        )
        bundle.putString(
            "daily_goal",
            manager.getDailyGoal(this).toString()
        )
        PrirovexApplication.get(this).logEvent("achieve_daily_goal", bundle)
        TestAnalytics.track(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        openRealms.forEach { it.close() }
        openRealms.clear()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, DailyGoalAchieveActivity::class.java)
        }
    }
}
