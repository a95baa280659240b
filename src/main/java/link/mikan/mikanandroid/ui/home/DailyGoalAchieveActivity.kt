/*
 * Shows the screen reached once the user meets the daily goal. onCreate builds the view model over
 * two Realm instances, fills in the message, date and streak, wires the buttons and logs an
 * analytics event. The share button renders goalView to an image and sends it with text through a
 * chooser. The pro button ends in finish(), either directly or when the recommendation fragment
 * reports its dismissal through onFragmentDismiss. The Realm instances, the EventBus registration
 * and the coroutine scope are opened in onCreate and released in onDestroy.
 */
package link.mikan.mikanandroid.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.DeviceIds
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.ActivityCallbacks
import link.mikan.mikanandroid.ui.LimitedOfferActivity
import link.mikan.mikanandroid.utils.DateFormatter
import link.mikan.mikanandroid.utils.DebugLog
import link.mikan.mikanandroid.utils.EventBus
import link.mikan.mikanandroid.utils.ImageSaver
import link.mikan.mikanandroid.utils.LinkOpener
import link.mikan.mikanandroid.utils.ProStatus
import link.mikan.mikanandroid.data.analytics.AnalyticsTracker
import link.mikan.mikanandroid.data.model.UserManager
import link.mikan.mikanandroid.data.model.device.DeviceInfo
import link.mikan.mikanandroid.data.model.repository.DailyGoalRepository
import link.mikan.mikanandroid.data.model.repository.RealmDataSource
import link.mikan.mikanandroid.databinding.ActivityDailyGoalAchieveBinding
import java.io.File
import java.util.Random

/**
 * 1日の目標を達成したことを表示するアクティビティ
 */
class DailyGoalAchieveActivity : AppCompatActivity()
        , CoroutineScope by MainScope()
        , ActivityCallbacks.OnMenuActionListener {

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, DailyGoalAchieveActivity::class.java)
        }
    }

    private lateinit var binding: ActivityDailyGoalAchieveBinding
    private lateinit var viewModel: DailyGoalViewModel
    /**
     * uiRealm goes to the repository directly and executeRealm is wrapped in RealmDataSource; both
     * must stay open until onDestroy closes them.
     */
    private lateinit var uiRealm: Realm
    private lateinit var executeRealm: Realm

    /**
     * Pro users get the banner button and a randomly picked advice string with the goal
     * substituted; everyone else gets a message formatted with the goal and user name, and no
     * banner. The date and streak are filled in either way.
     */
    private fun updateMessage(userManager: UserManager) {
        val goal = userManager.getDailyGoal(this)
        if (ProStatus.isPro()) {
            binding.bannerButton.visibility = View.VISIBLE
            val messageResource = R.array.daily_goal_advice
            val messages = resources.getStringArray(messageResource)
            // nextInt(10) yields 0 to 9, so daily_goal_advice needs at least ten entries or the
            // array lookup throws.
            val randomIndex = Random().nextInt(10)
            binding.messageTextView.text = String.format(messages[randomIndex], goal)
            binding.messageTextView.textSize = 14f
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the rest of
            // the screen does not shift.
            binding.bannerButton.visibility = View.INVISIBLE
            val userName = userManager.getUserName(this)
            binding.messageTextView.text =
                String.format(getString(R.string.text_label_clear_daily_goal_message), goal, userName)
        }
        binding.dateTextView.text =
            DateFormatter.toText(DateFormatter.toDate(getString(R.string.date_format_daily_goal_achieve)))

        val continuousLearnDays = DeviceInfo.getContinuousLearnDays().toString()
        binding.goalView.setContinuousLearnDays(continuousLearnDays)
    }

    private fun setupClickListeners() {
        binding.shareButton.setOnClickListener { shareWithScreenShot() }

        binding.proButton.setOnClickListener {
            // The offer screen is started, the offer is consumed through the view model, and this
            // screen closes; only when no offer is available does the pro recommendation path run.
            if (viewModel.isLimitedOfferAvailable()) {
                startActivity(LimitedOfferActivity.newIntent(
                        this, "plain"
                ))

                viewModel.consumeLimitedOffer()
                finish()
            } else {
                showProRecommendOrFinish()
            }
        }

        binding.bannerButton.setOnClickListener {
            // The banner link is built from the device id and handed to LinkOpener, and the screen
            // stays open.
            val url = PrirovexApplication.from(this).buildUrl(DeviceIds.getDeviceId(this))
            DebugLog.log("onClickBannerButton url: $url")
            LinkOpener(url).open(this)
        }
    }

    /**
     * goalView must already be laid out, because a zero width or height makes createBitmap throw.
     */
    private fun shareWithScreenShot() {
        val width: Int = binding.goalView.width
        val height: Int = binding.goalView.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        binding.goalView.draw(canvas)

        // Runs in this activity's MainScope, so onDestroy's cancel() stops work that has not
        // finished.
        launch {
            // The image is scaled to a fixed 1024x576 (16:9) whatever the view's shape, so views
            // of other proportions are stretched.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1024, 576, true)
            val saver = ImageSaver(this@DailyGoalAchieveActivity)
            val saved: File = saver.save("ShareImage", scaledBitmap)
            // The authority must match a FileProvider declared for this app, or getUriForFile
            // throws IllegalArgumentException.
            val uri: Uri = FileProvider.getUriForFile(
                            this@DailyGoalAchieveActivity,
                            "link.mikan.mikanandroid.provider",
                            saved)
            val text: String = String.format(
                    getString(R.string.tweet_share_message_achievement_daily_goal),
                    UserManager.getInstance().getDailyGoal(this@DailyGoalAchieveActivity),
                    getString(R.string.onelink_url))
            // One ACTION_SEND carries both the PNG content URI and the formatted goal text, shown
            // to the user through a chooser.
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "image/png"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            val chooser = Intent.createChooser(intent, getString(R.string.share_chooser_title_test_result))
            startActivity(chooser)
        }
    }

    /**
     * プロ版推奨画面を表示
     */
    private fun showProRecommendOrFinish() {
        // When shouldShowProRecommend is true, the fragment is added over fragment_container and
        // markProRecommendShown is called right after. Otherwise the screen closes at once.
        val userManager = UserManager.getInstance()

        if (userManager.shouldShowProRecommend(this)) {

            val fragment = ActivityCallbacks.newInstance("ClearTodayGoal")
            val fragmentManager = supportFragmentManager

            fragmentManager.beginTransaction().also {
                it.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_in);
            }.add(R.id.fragment_container, fragment, "pro_recommend_fragment").commit()

            userManager.markProRecommendShown(this)
        } else {
            finish()
        }
    }

    /**
     * Called when the recommendation fragment is dismissed. Finishing here makes that path end
     * like the other pro-button outcomes.
     */
    override fun onFragmentDismiss() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_daily_goal_achieve)

        uiRealm = Realm.getDefaultInstance()
        executeRealm = Realm.getDefaultInstance()
        val realmDataSource = RealmDataSource(executeRealm)
        val repository = DailyGoalRepository(uiRealm, realmDataSource, this)
        val userManager = UserManager.getInstance()
        // The view model must be set before a click reaches the pro button listener, which reads
        // it.
        viewModel = DailyGoalViewModel(userManager, repository, this)

        updateMessage(userManager)

        setupClickListeners()

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        EventBus.getDefault().register(this)

        // Category name and daily goal are sent as strings in the achieve_daily_goal event bundle.
        val bundle = Bundle()
        bundle.putString("current_category", userManager.getCategory(this).name)
        bundle.putString("daily_goal", userManager.getDailyGoal(this).toString())
        PrirovexApplication.from(this).logEvent("achieve_daily_goal", bundle)

        AnalyticsTracker.trackScreen(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any unfinished share coroutine; the EventBus registration and both Realm
        // instances are released after.
        cancel()
        EventBus.getDefault().unregister(this)
        uiRealm.close()
        executeRealm.close()
    }
}
