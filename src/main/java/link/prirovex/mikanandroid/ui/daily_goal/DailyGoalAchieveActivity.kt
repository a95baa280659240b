/*
 * Screen for a reached daily goal. While the screen is at least STARTED, onCreate collects the
 * view model's state and ignores emissions that are still loading. For each loaded state it fills
 * the progress text, today's date and the streak banner, wires the buttons, plays the goal sound
 * if the sound flag is still false, and logs a view event. The share button renders the banner to
 * a bitmap, saves a scaled copy, turns it into a FileProvider content URI and opens a share
 * chooser with text.
 */
package link.prirovex.mikanandroid.ui.daily_goal

import analytics.EventLogger
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.databinding.GoalAchievementBinding
import app.util2.setLazyContentViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import app.util.DateUtils
import app.util.LocalImageSaver

class DailyGoalAchieveActivity : DailyGoalBaseActivity() {
    companion object {
        /**
         * Writes the book name and three flags under fixed string keys, so any reader must use the
         * same keys. The flags default to false.
         */
        fun createIntent(context: Context, bookName: String, isShowNotificationPermissionDialog: Boolean = false,  shouldShowBusinessCampaign: Boolean = false, shouldShowBrNotification: Boolean = false) =
            Intent(context, DailyGoalAchieveActivity::class.java).apply {
                putExtra("key_book_name", bookName)
                putExtra("key_is_show_notification_permission_dialog", isShowNotificationPermissionDialog)
                putExtra("key_should_show_business_campaign", shouldShowBusinessCampaign)
                putExtra("key_should_show_br_notification", shouldShowBrNotification)
            }
    }

    private val binding: GoalAchievementBinding by setLazyContentViewBinding { GoalAchievementBinding.inflate(layoutInflater) }
    val viewModel: DailyGoalAchieveViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appPreferences = AppPreferences.getInstance()

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels an unfinished block when a newer state arrives. Each
                // loaded state re-runs the views, replaces the click listeners and logs the event
                // again, including after the screen returns to STARTED.
                viewModel.uiState.collectLatest { uiState ->
                    if (uiState.isStatsLoading) return@collectLatest

                    updateViews(appPreferences, uiState.streak)
                    setupClickListeners()

                    // The sound plays only while the flag is false, and the flag is then set to
                    // true, so later emissions skip it.
                    if (!viewModel.isSoundEnabled) {
                        viewModel.playSoundEffect(R.raw.goal_achieved)
                        viewModel.setSoundEnabled(true)
                    }

                    EventLogger.logClearTodayGoalView(this@DailyGoalAchieveActivity, uiState.streak)
                }
            }
        }
    }

    private fun updateViews(appPreferences: AppPreferences, continuousLearnDays: Int) {
        // Both numbers come from preferences rather than from uiState, in the order streak days
        // then goal count.
        binding.progressText.text =
            String.format(getString(R.string.daily_goal_progress_format), appPreferences.getStreakDays(this), appPreferences.getGoalCount(this))

        binding.titleText.text =
            DateUtils.formatNow(DateUtils.createFormatter(getString(R.string.today_date_format)))

        // The banner's streak comes from uiState; for example, 7 is shown as "7".
        binding.goalView.setContinuousLearnDays(continuousLearnDays.toString())
    }

    private fun setupClickListeners() {
        binding.secondaryButton.setOnClickListener { shareWithScreenShot() }
        // Closes the screen.
        binding.primaryButton.setOnClickListener { finish() }
    }

    private fun shareWithScreenShot() {
        // Needs the banner to be laid out first, because a zero width or height makes createBitmap
        // throw.
        val largeBitmap = Bitmap.createBitmap(binding.goalView.width, binding.goalView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(largeBitmap)
        // Drawing happens on the main thread before the coroutine starts, so it captures the
        // banner as it is now.
        binding.goalView.draw(canvas)

        lifecycleScope.launch {
            // Bitmap サイズを縮小
            val resizedBitmap = Bitmap.createScaledBitmap(largeBitmap, 1024, 576, true)
            val localImageSaver = LocalImageSaver(this@DailyGoalAchieveActivity)
            val savedFile = localImageSaver.saveBitmap("ShareImage", resizedBitmap)
            // The authority must match the FileProvider declared in the manifest, or getUriForFile
            // throws.
            val uri = withContext(Dispatchers.IO) {
                FileProvider.getUriForFile(this@DailyGoalAchieveActivity, "link.mikan.mikanandroid.provider", savedFile)
            }

            val shareText = String.format(
                getString(R.string.share_daily_goal_format),
                AppPreferences.getInstance().getStreakDays(this@DailyGoalAchieveActivity),
                getString(R.string.share_extra_text)
            )

            // The stream extra carries the content URI, and the type declares PNG for receiving
            // apps.
            Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/png"
                putExtra(Intent.EXTRA_TEXT, shareText)
                putExtra(Intent.EXTRA_STREAM, uri)
                startActivity(Intent.createChooser(this, getString(R.string.share_chooser_title)))
            }
        }
    }

}
