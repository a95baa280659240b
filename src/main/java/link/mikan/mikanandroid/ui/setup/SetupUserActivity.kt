/*
 * Runs the startup screen that sets up the user, checks for a forced update or maintenance, and
 * then routes to the next screen. Control moves through LiveData observers registered in onCreate.
 * An emission of setupCompleteLiveData calls loadData, which asks the view model to check forced
 * events. An emission of forcedEventStateLiveData then shows the update dialog, launches
 * maintenance for a result, or calls proceedAfterUpdate. An emission of
 * subscriptionStatusUpdatedLiveData picks navigateNext or the BraviNex screen and finishes this
 * activity. Extras written by the companion factories drive both the notification-open log in
 * onCreate and the choice of HomeActivity intent in navigateNext.
 */
package link.mikan.mikanandroid.ui.setup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import analytics.NotificationEvents
import app.databinding.ComposeCardLayoutBinding
import app.databinding.TextImageButtonBinding
import app.util.CrashReporter
import app.util.SupportManager
import app.wordcard.ui.ErrorContent
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.ui.maintenance.MaintenanceActivity
import link.mikan.mikanandroid.ui.migration.BraviNexActivity
import link.prirovex.mikanandroid.ui.onboarding.OnboardingActivity
import link.prirovex.mikanandroid.ui.setup.SetupUserBaseActivity
import java.util.Random
import java.util.Timer

class SetupUserActivity : SetupUserBaseActivity() {
    /**
     * Obtained through the viewModels delegate, so the same instance is kept across configuration
     * changes and shared by every observer in this activity.
     */
    private val viewModel: SetupUserViewModel by viewModels()
    /**
     * Read only in navigateNext to choose between the school home, the default home and
     * onboarding.
     */
    private val preferences = AppPreferences.instance
    private lateinit var binding: ComposeCardLayoutBinding
    private var timer: Timer? = null
    /**
     * Stays -1 until onCreate sets it. It is captured before super.onCreate so the span passed to
     * sendViewReadyLog also covers the base class's creation.
     */
    private var startTimeMillis: Long = -1L
    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the activity is started. It is used for MaintenanceActivity. Only RESULT_OK moves on to
     * proceedAfterUpdate; any other result, such as a back press giving RESULT_CANCELED, leaves
     * this screen waiting.
     */
    private val updateLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                proceedAfterUpdate()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        startTimeMillis = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        // Marks the start of setup in the view model, before any layout work or the setUpUser call
        // further down.
        viewModel.recordSetupStartTime()
        binding = ComposeCardLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The open is logged only when the launch intent carries this flag, as every companion
        // factory sets it. Missing strings become empty and a missing time falls back to the
        // current time.
        if (intent.getBooleanExtra("key_is_opened_from_notification", false)) {
            val notificationTitle = intent.getStringExtra("key_is_notification_title") ?: ""
            val notificationDescription =
                intent.getStringExtra("key_is_notification_description") ?: ""
            val notificationImageUrl =
                intent.getStringExtra("key_is_notification_image_url") ?: ""
            val notificationImageIcon =
                intent.getStringExtra("key_is_notification_image_icon") ?: ""
            val notificationTime =
                intent.getLongExtra("key_is_notification_time", System.currentTimeMillis())
            val notificationChannelId =
                intent.getStringExtra("key_is_notification_channel_id") ?: ""
            val notificationPushTypeId =
                intent.getStringExtra("key_is_notification_push_type_id") ?: ""

            NotificationEvents.logNotificationOpened(
                title = notificationTitle,
                description = notificationDescription,
                imageUrl = notificationImageUrl,
                imageIcon = notificationImageIcon,
                time = notificationTime,
                channelId = notificationChannelId,
                pushId = notificationPushTypeId
            )
        }

        viewModel.loadingLiveData.observe(this) { isLoading ->
            binding.valueView.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        // A setup failure swaps the progress area for the card that holds the retry and FAQ
        // buttons. The footer button's listener below reverses this swap.
        viewModel.setupFailureLiveData.observe(this) {
            // Update UI
            runOnUiThread {
                binding.infoLayout.visibility = View.GONE
                binding.cardLayout.visibility = View.VISIBLE
            }
        }

        // One formatted message holds the device UUID and the signed-in email, which is empty when
        // FirebaseAuth has no current user. It fills both labelView and titleView.
        val uid = AppPreferences.instance.getOrCreateUuid(this)
        val email = FirebaseAuth.getInstance().currentUser?.email ?: ""
        val tips = getString(R.string.signin_error_message, uid, email)
        binding.labelView.text = tips
        binding.titleView.text = tips
        // A retry restores the progress layout before calling setUpUser again, so a further
        // failure emission can switch back to the card.
        binding.footerButton.setOnClickListener {
            binding.infoLayout.visibility = View.VISIBLE
            binding.cardLayout.visibility = View.GONE
            binding.footerProgress.visibility = View.VISIBLE
            viewModel.setUpUser()
        }
        binding.button.setOnClickListener {
            SupportManager.showFaq(this)
        }
        // The progress footer shows from the first frame, with one tip drawn at random for each
        // launch.
        binding.footerProgress.visibility = View.VISIBLE
        val tipsList = resources.getStringArray(R.array.tips)
        // The index is drawn from 0 up to size - 1. For example, with 5 tips it is 0 to 4.
        val randomTips = Random().nextInt(tipsList.size)
        binding.footerText.text = tipsList[randomTips]
        // Creating a channel whose id already exists does not reset its importance, so this runs
        // on every launch without overriding the user's channel settings.
        val chanelId = getString(R.string.app_default_channel_id)
        val channelName = getString(R.string.app_default_channel_name)
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(
            NotificationChannel(
                chanelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            )
        )
        // The view model is added as a lifecycle observer before setUpUser is called.
        lifecycle.addObserver(viewModel)
        viewModel.setPronunciationVolume()
        // The setupCompleteLiveData observer is registered after this call. LiveData hands its
        // latest value to an observer once the owner is started, so a value set during setUpUser
        // still reaches loadData.
        viewModel.setUpUser()
        viewModel.setupCompleteLiveData.observe(this) {
            loadData()
        }
        viewModel.loadingMessageLiveData.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        // Exactly one next screen is started per emission, and finish follows, so pressing back
        // does not return to this setup screen.
        viewModel.subscriptionStatusUpdatedLiveData.observe(this) {
            // The migration screen is opened only when isBraviNexRequired() returns false;
            // a true result goes straight through navigateNext().
            if (viewModel.isBraviNexRequired()) {
                navigateNext()
            } else {
                openBraviNex()
            }
            finish()
        }
        // Registers the forced-event observer at creation. loadData registers it again only after
        // its error handler has removed it.
        observeForcedEventState()

        binding.composeView.setContent {
            // When the preferences hold a user id, the error content is shown in its network-error
            // form.
            val withPrirovexAccount = AppPreferences.instance.hasUserId(this)
            ErrorContent(
                isNetworkError = withPrirovexAccount,
                onClickRetry = {
                    binding.composeView.animate().alpha(0f).setDuration(500L)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                binding.composeView.visibility = View.GONE
                            }
                        })
                    // Retry the setup once the fade-out is over
                    lifecycleScope.launch {
                        delay(1000)
                        loadData()
                    }
                },
                onClickHelp = {
                    SupportManager.showFaq(this@SetupUserActivity)
                }
            )
        }
    }

    private fun observeForcedEventState() {
        // Cases are tested in order, so a forced update wins over maintenance. For example, a
        // state with both flags true shows only the update dialog. Only a state with neither flag
        // set continues to the subscription step.
        viewModel.forcedEventStateLiveData.observe(this) { state ->
            when {
                state.isForcedUpdate -> showUpdateDialog()
                state.isInMaintenance -> {
                    // Launched through updateLauncher so that the maintenance screen's RESULT_OK
                    // resumes the flow at proceedAfterUpdate.
                    updateLauncher.launch(MaintenanceActivity.createIntent(this))
                }
                else -> proceedAfterUpdate()
            }
        }
    }

    /**
     * Starts the forced update and maintenance check with an error handler, making sure exactly
     * one forced-event observer is attached first.
     */
    private fun loadData() {
        // When the view model's work reports an exception here, the error is recorded and the
        // compose error view is faded back in over 500 ms. setListener(null) drops the listener
        // left by a retry's fade-out; without it, the end of this fade-in would call
        // onAnimationEnd and hide the view again.
        val handler = CoroutineExceptionHandler { _, exception ->
            CrashReporter.recordException(exception)
            // Removing the forced-event observer stops a late emission from opening maintenance,
            // the update dialog or the next screen while the error card is showing. Retrying later
            // through loadData() observes it again.
            viewModel.forcedEventStateLiveData.removeObservers(this@SetupUserActivity)
            binding.composeView.run {
                visibility = View.VISIBLE
                animate()
                    .alpha(1f)
                    .setDuration(500L)
                    .setListener(null)
            }
        }
        // Calling observe twice with the same owner and a new lambda adds a second observer, which
        // would react twice to one emission. The hasObservers check keeps it to one.
        if (!viewModel.forcedEventStateLiveData.hasObservers()) {
            observeForcedEventState()
        }
        viewModel.checkForceUpdateAndMaintenance(handler)
    }

    private fun showUpdateDialog() {
        // The dialog cannot be cancelled, so the only way forward from a forced update is the
        // action button.
        val updateBinding = TextImageButtonBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(
            ContextThemeWrapper(this, R.style.UpdateDialogTheme)
        )
            .setView(updateBinding.root)
            .setCancelable(false)
            .create()
        // The gravity is set on the created window before show, placing the dialog at the bottom
        // of the screen.
        dialog.window?.attributes?.gravity = Gravity.BOTTOM
        updateBinding.actionButton.setOnClickListener { startUpdateCheck() }
        dialog.show()
    }

    /**
     * Branches are checked in order, and the first matching extra wins. A
     * createReviewNotificationIntent launch sets the yesterday flag to false and the one-hour flag
     * to true, so it takes the third branch. A createNotificationIntent or createIntent launch
     * sets neither flag and falls through to the preference checks. No factory in this class sets
     * key_is_from_subscription_visit_reminder.
     */
    private fun navigateNext() {
        viewModel.sendViewReadyLog(startTimeMillis)
        if (intent.getBooleanExtra("key_is_from_subscription_visit_reminder", false)) {
            val caller = intent.getStringExtra("key_book_detail_caller") ?: ""
            val notificationTitle =
                intent.getStringExtra("key_is_notification_title") ?: ""
            val notificationDescription =
                intent.getStringExtra("key_is_notification_description") ?: ""
            val notificationImageUrl =
                intent.getStringExtra("key_is_notification_image_url") ?: ""
            val notificationImageIcon =
                intent.getStringExtra("key_is_notification_image_icon") ?: ""
            val notificationTime =
                intent.getLongExtra("key_is_notification_time", System.currentTimeMillis())
            val notificationChannelId =
                intent.getStringExtra("key_is_notification_channel_id") ?: ""
            val notificationPushTypeId =
                intent.getStringExtra("key_is_notification_push_type_id") ?: ""
            // The three notification branches each refresh the subscription and then forward the
            // notification extras, again with empty or current-time defaults, to the matching
            // HomeActivity intent.
            viewModel.refreshSubscription()
            startActivity(
                HomeActivity.newSubscriptionReminderIntent(
                    this,
                    caller,
                    notificationTitle,
                    notificationDescription,
                    notificationImageUrl,
                    notificationImageIcon,
                    notificationTime,
                    notificationChannelId,
                    notificationPushTypeId
                )
            )
        } else if (intent.getBooleanExtra("key_is_opened_from_yesterday_word_reminder", false)) {
            val bookId = intent.getStringExtra("key_book_detail_book_id") ?: ""
            val isFromOnboarding = intent.getBooleanExtra("key_book_detail_is_from_onboarding", false)
            val caller = intent.getStringExtra("key_book_detail_caller") ?: ""
            val notificationTitle =
                intent.getStringExtra("key_is_notification_title") ?: ""
            val notificationDescription =
                intent.getStringExtra("key_is_notification_description") ?: ""
            val notificationImageUrl =
                intent.getStringExtra("key_is_notification_image_url") ?: ""
            val notificationImageIcon =
                intent.getStringExtra("key_is_notification_image_icon") ?: ""
            val notificationTime =
                intent.getLongExtra("key_is_notification_time", System.currentTimeMillis())
            val notificationChannelId =
                intent.getStringExtra("key_is_notification_channel_id") ?: ""
            val notificationPushTypeId =
                intent.getStringExtra("key_is_notification_push_type_id") ?: ""
            viewModel.refreshSubscription()
            startActivity(
                HomeActivity.newYesterdayWordReminderIntent(
                    this,
                    bookId,
                    isFromOnboarding,
                    caller,
                    notificationTitle,
                    notificationDescription,
                    notificationImageUrl,
                    notificationImageIcon,
                    notificationTime,
                    notificationChannelId,
                    notificationPushTypeId
                )
            )
        } else if (intent.getBooleanExtra("key_is_opened_from_one_hour_total_review_notification", false)) {
            val bookId = intent.getStringExtra("key_book_detail_book_id") ?: ""
            val caller = intent.getStringExtra("key_book_detail_caller") ?: ""
            val notificationTitle =
                intent.getStringExtra("key_is_notification_title") ?: ""
            val notificationDescription =
                intent.getStringExtra("key_is_notification_description") ?: ""
            val notificationImageUrl =
                intent.getStringExtra("key_is_notification_image_url") ?: ""
            val notificationImageIcon =
                intent.getStringExtra("key_is_notification_image_icon") ?: ""
            val notificationTime =
                intent.getLongExtra("key_is_notification_time", System.currentTimeMillis())
            val notificationChannelId =
                intent.getStringExtra("key_is_notification_channel_id") ?: ""
            val notificationPushTypeId =
                intent.getStringExtra("key_is_notification_push_type_id") ?: ""
            viewModel.refreshSubscription()
            startActivity(
                HomeActivity.newNotificationIntent(
                    this,
                    bookId,
                    caller,
                    notificationTitle,
                    notificationDescription,
                    notificationImageUrl,
                    notificationImageIcon,
                    notificationTime,
                    notificationChannelId,
                    notificationPushTypeId
                )
            )
        } else {
            // Registration for school is checked before the nickname. That branch starts the
            // school home with true and skips refreshSubscription. The nickname branch refreshes
            // and uses the default school intent. A user with neither goes to onboarding, and the
            // notification permission dialog is turned off first.
            if (preferences.hasRegisteredForSchool(this)) {
                startActivity(HomeActivity.newSchoolIntent(this, true))
            } else if (preferences.hasNickname(this)) {
                viewModel.refreshSubscription()
                startActivity(HomeActivity.newSchoolIntent(this))
            } else {
                preferences.disableNotificationPermissionDialog(this)
                startActivity(OnboardingActivity.createIntent(this))
            }
        }
        // Sent after startActivity in every branch, so the completion log follows the navigation.
        viewModel.sendCompleteLog()
    }

    /**
     * The only caller of updateSubscriptionStatus in this activity. The resulting
     * subscriptionStatusUpdatedLiveData emission is what leads to navigation and finish.
     */
    private fun proceedAfterUpdate() {
        viewModel.updateSubscriptionStatus()
    }

    private fun startUpdateCheck() {
        // No update flow starts until appUpdateInfo completes successfully. The immediate flow is
        // then started against this activity with UPDATE_REQUEST_CODE.
        val manager = AppUpdateManagerFactory.create(this)
        manager.appUpdateInfo.addOnSuccessListener { info ->
            manager.startUpdateFlowForResult(
                info,
                AppUpdateType.IMMEDIATE,
                this,
                UPDATE_REQUEST_CODE
            )
        }
    }

    private fun openBraviNex() {
        BraviNexActivity.createIntent(this).let { startActivity(it) }
    }

    override fun onDestroy() {
        // The timer is cancelled only if one was set, before the base class is torn down.
        timer?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Passed as the request code to startUpdateFlowForResult.
         */
        private const val UPDATE_REQUEST_CODE = 8

        /**
         * Carries no extras, so onCreate logs no notification open and navigateNext chooses from
         * the preferences only.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SetupUserActivity::class.java)
        }

        /**
         * Sets no book id and no branch flag, so navigateNext uses the preference checks, while
         * onCreate still logs the open. CLEAR_TASK together with NEW_TASK starts this activity as
         * the root of a fresh task, which removes the activities already in it.
         */
        fun createNotificationIntent(
            context: Context,
            isFromOnboarding: Boolean,
            caller: String,
            title: String,
            description: String,
            imageUrl: String,
            imageIcon: String,
            notificationTime: Long,
            channelId: String,
            pushTypeId: String
        ): Intent {
            return Intent(
                context,
                SetupUserActivity::class.java
            ).apply {
                putExtra("key_book_detail_is_from_onboarding", isFromOnboarding)
                putExtra("key_book_detail_caller", caller)
                putExtra("key_is_opened_from_notification", true)
                putExtra("key_is_notification_title", title)
                putExtra("key_is_notification_description", description)
                putExtra("key_is_notification_image_url", imageUrl)
                putExtra("key_is_notification_image_icon", imageIcon)
                putExtra("key_is_notification_time", notificationTime)
                putExtra("key_is_notification_channel_id", channelId)
                putExtra("key_is_notification_push_type_id", pushTypeId)
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        /**
         * The yesterday flag is written as false and the one-hour flag as true, so navigateNext
         * skips the second branch and builds HomeActivity.newNotificationIntent with the book id.
         */
        fun createReviewNotificationIntent(
            context: Context,
            bookId: String,
            isFromOnboarding: Boolean,
            caller: String,
            title: String,
            description: String,
            imageUrl: String,
            imageIcon: String,
            notificationTime: Long,
            channelId: String,
            pushTypeId: String
        ): Intent {
            return Intent(
                context,
                SetupUserActivity::class.java
            ).apply {
                putExtra("key_book_detail_book_id", bookId)
                putExtra("key_book_detail_is_from_onboarding", isFromOnboarding)
                putExtra("key_book_detail_caller", caller)
                putExtra("key_is_opened_from_notification", true)
                putExtra("key_is_opened_from_yesterday_word_reminder", false)
                putExtra("key_is_opened_from_one_hour_total_review_notification", true)
                putExtra("key_is_notification_title", title)
                putExtra("key_is_notification_description", description)
                putExtra("key_is_notification_image_url", imageUrl)
                putExtra("key_is_notification_image_icon", imageIcon)
                putExtra("key_is_notification_time", notificationTime)
                putExtra("key_is_notification_channel_id", channelId)
                putExtra("key_is_notification_push_type_id", pushTypeId)
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        /**
         * Only the yesterday flag is set, and navigateNext tests it before the one-hour flag, so
         * this launch always reaches HomeActivity.newYesterdayWordReminderIntent with the book id
         * and onboarding flag.
         */
        fun createYesterdayWordIntent(
            context: Context,
            bookId: String,
            isFromOnboarding: Boolean,
            caller: String,
            title: String,
            description: String,
            imageUrl: String,
            imageIcon: String,
            notificationTime: Long,
            channelId: String,
            pushTypeId: String
        ): Intent {
            return Intent(
                context,
                SetupUserActivity::class.java
            ).apply {
                putExtra("key_book_detail_book_id", bookId)
                putExtra("key_book_detail_is_from_onboarding", isFromOnboarding)
                putExtra("key_book_detail_caller", caller)
                putExtra("key_is_opened_from_notification", true)
                putExtra("key_is_opened_from_yesterday_word_reminder", true)
                putExtra("key_is_notification_title", title)
                putExtra("key_is_notification_description", description)
                putExtra("key_is_notification_image_url", imageUrl)
                putExtra("key_is_notification_image_icon", imageIcon)
                putExtra("key_is_notification_time", notificationTime)
                putExtra("key_is_notification_channel_id", channelId)
                putExtra("key_is_notification_push_type_id", pushTypeId)
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }
}
