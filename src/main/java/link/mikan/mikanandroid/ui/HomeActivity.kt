/*
 * Hosts the bottom-navigation home screen and decides which screen it opens on. The companion
 * factory methods pack launch extras into an Intent. `onCreate` reads those extras, together with
 * stored preferences and ViewModel state, to set up the tabs, choose the start destination and its
 * arguments, attach the announcement badge and possibly open the subscription screen. On
 * recreation, `onRestoreInstanceState` repeats only the tab and badge setup. While the activity is
 * at least STARTED, a collector watches the forced-event state and shows either a non-cancelable
 * update dialog, which leads into the Play in-app update flow, or the maintenance screen.
 */
package link.mikan.mikanandroid.ui

import analytics.UiElement
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.BottomNavBinding
import app.databinding.TextImageButtonBinding
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.announcement.AnnouncementViewModel
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel
import link.prirovex.mikanandroid.ui.maintenance.MaintenanceActivity
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import navigation.NavigationSetup
import app.util.TutorialProgress

/**
 * Hilt injects dependencies through the generated Hilt_HomeActivity base class, and the ViewModels
 * below are obtained with `by viewModels()`.
 */
@AndroidEntryPoint
class HomeActivity : Hilt_HomeActivity() {

    /**
     * Extra keys written by the factory methods below; `navigateToInitialDestination` and
     * `openSubscriptionVisitReminder` read them back, so a renamed key must change on both sides.
     */
    companion object {
        private const val KEY_BOOK_ID = "key_book_detail_book_id"
        private const val KEY_IS_FROM_ONBOARDING = "key_book_detail_is_from_onboarding"
        private const val KEY_IS_FOR_SCHOOL = "key_is_from_for_school"
        private const val KEY_CALLER = "key_book_detail_caller"

        private const val KEY_IS_FROM_SUBSCRIPTION_VISIT_REMINDER =
            "key_is_from_subscription_visit_reminder"

        private const val KEY_IS_OPENED_FROM_NOTIFICATION =
            "key_is_opened_from_notification"

        private const val KEY_IS_OPENED_FROM_YESTERDAY_WORD_REMINDER =
            "key_is_opened_from_yesterday_word_reminder"

        private const val KEY_IS_OPENED_FROM_ONE_HOUR_TOTAL_REVIEW_NOTIFICATION =
            "key_is_opened_from_one_hour_total_review_notification"

        /**
         * When this extra is true and TOEIC is enabled in the ViewModel, the TOEIC book screen
         * becomes the start destination.
         */
        private const val KEY_BOOK_DETAIL_IS_TOEIC =
            "key_book_detail_is_honda"

        private const val KEY_IS_NOTIFICATION_TITLE = "key_is_notification_title"
        private const val KEY_IS_NOTIFICATION_DESCRIPTION = "key_is_notification_description"
        private const val KEY_IS_NOTIFICATION_IMAGE_URL = "key_is_notification_image_url"
        private const val KEY_IS_NOTIFICATION_IMAGE_ICON = "key_is_notification_image_icon"
        private const val KEY_IS_NOTIFICATION_TIME = "key_is_notification_time"
        private const val KEY_IS_NOTIFICATION_CHANNEL_ID = "key_is_notification_channel_id"
        private const val KEY_IS_NOTIFICATION_PUSH_TYPE_ID = "key_is_notification_push_type_id"

        // アップデートのリクエストコード管理用
        private const val UPDATE_REQUEST_CODE = 8

        // 通常のHomeActivityを開く
        fun newSchoolIntent(context: Context, isForSchool: Boolean = false) =
            Intent(context, HomeActivity::class.java).apply {
                // This is the only factory that sets no task flags; with isForSchool = true the
                // start destination is booksFragment, whatever the other extras say.
                putExtra(KEY_IS_FOR_SCHOOL, isForSchool)
            }

        // 本を指定してHomeActivityを開く
        fun newBookDetailIntent(
            context: Context,
            bookId: String,
            isFromOnboarding: Boolean,
            caller: String
        ) =
            Intent(context, HomeActivity::class.java).apply {
                putExtra(KEY_BOOK_ID, bookId)
                putExtra(KEY_IS_FROM_ONBOARDING, isFromOnboarding)
                putExtra(KEY_CALLER, caller)

                // Assigning `flags` replaces any flags already on this Intent rather than adding
                // to them.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

        // 通知からHomeActivityを開く
        fun newNotificationIntent(
            context: Context,
            bookId: String,
            caller: String,
            title: String,
            description: String,
            imageUrl: String,
            imageIcon: String,
            timeToSend: Long,
            channelId: String,
            pushTypeId: String
        ) =
            Intent(context, HomeActivity::class.java).apply {
                putExtra(KEY_BOOK_ID, bookId)
                putExtra(KEY_IS_FROM_ONBOARDING, false)
                putExtra(KEY_CALLER, caller)
                // Fixed values: notification flag true, yesterday-reminder false and
                // one-hour-review true; the last two become the `isFromYesterdayWordReminder` and
                // `isFromOneHourTotalReviewNotification` arguments.
                putExtra(KEY_IS_OPENED_FROM_NOTIFICATION, true)
                putExtra(KEY_IS_OPENED_FROM_YESTERDAY_WORD_REMINDER, false)
                putExtra(KEY_IS_OPENED_FROM_ONE_HOUR_TOTAL_REVIEW_NOTIFICATION, true)
                putExtra(KEY_IS_NOTIFICATION_TITLE, title)
                putExtra(KEY_IS_NOTIFICATION_DESCRIPTION, description)
                putExtra(KEY_IS_NOTIFICATION_IMAGE_URL, imageUrl)
                putExtra(KEY_IS_NOTIFICATION_IMAGE_ICON, imageIcon)
                putExtra(KEY_IS_NOTIFICATION_TIME, timeToSend)
                putExtra(KEY_IS_NOTIFICATION_CHANNEL_ID, channelId)
                putExtra(KEY_IS_NOTIFICATION_PUSH_TYPE_ID, pushTypeId)

                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

        // TOEICの本を表示するフラグ付きで開く
        fun newToeicBookIntent(
            context: Context,
            bookId: String,
            isFromOnboarding: Boolean,
            caller: String
        ) =
            Intent(context, HomeActivity::class.java).apply {
                putExtra(KEY_BOOK_ID, bookId)
                putExtra(KEY_IS_FROM_ONBOARDING, isFromOnboarding)
                putExtra(KEY_CALLER, caller)
                putExtra(KEY_BOOK_DETAIL_IS_TOEIC, true)

                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

        // 通知からHomeActivityを開く
        fun newSubscriptionReminderIntent(
            context: Context,
            caller: String,
            title: String,
            description: String,
            imageUrl: String,
            imageIcon: String,
            timeToSend: Long,
            channelId: String,
            pushTypeId: String
        ) =
            Intent(context, HomeActivity::class.java).apply {
                // No book id is put here, so the start destination and `bookId` argument come from
                // stored preferences; `openSubscriptionVisitReminder` then opens SubscribeActivity
                // on top.
                putExtra(KEY_IS_OPENED_FROM_NOTIFICATION, true)
                putExtra(KEY_IS_FROM_SUBSCRIPTION_VISIT_REMINDER, true)
                putExtra(KEY_CALLER, caller)
                putExtra(KEY_IS_NOTIFICATION_TITLE, title)
                putExtra(KEY_IS_NOTIFICATION_DESCRIPTION, description)
                putExtra(KEY_IS_NOTIFICATION_IMAGE_URL, imageUrl)
                putExtra(KEY_IS_NOTIFICATION_IMAGE_ICON, imageIcon)
                putExtra(KEY_IS_NOTIFICATION_TIME, timeToSend)
                putExtra(KEY_IS_NOTIFICATION_CHANNEL_ID, channelId)
                putExtra(KEY_IS_NOTIFICATION_PUSH_TYPE_ID, pushTypeId)

                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

        // 昨日の単語復習のリマインダーから開く
        fun newYesterdayWordReminderIntent(
            context: Context,
            bookId: String,
            isFromOnboarding: Boolean,
            caller: String,
            title: String,
            description: String,
            imageUrl: String,
            imageIcon: String,
            timeToSend: Long,
            channelId: String,
            pushTypeId: String
        ) =
            Intent(context, HomeActivity::class.java).apply {
                // Like the notification intent, but it marks the yesterday-word reminder true and
                // leaves the one-hour-review extra unset, so that argument reads false.
                putExtra(KEY_BOOK_ID, bookId)
                putExtra(KEY_IS_FROM_ONBOARDING, isFromOnboarding)
                putExtra(KEY_CALLER, caller)
                putExtra(KEY_IS_OPENED_FROM_NOTIFICATION, true)
                putExtra(KEY_IS_OPENED_FROM_YESTERDAY_WORD_REMINDER, true)
                putExtra(KEY_IS_NOTIFICATION_TITLE, title)
                putExtra(KEY_IS_NOTIFICATION_DESCRIPTION, description)
                putExtra(KEY_IS_NOTIFICATION_IMAGE_URL, imageUrl)
                putExtra(KEY_IS_NOTIFICATION_IMAGE_ICON, imageIcon)
                putExtra(KEY_IS_NOTIFICATION_TIME, timeToSend)
                putExtra(KEY_IS_NOTIFICATION_CHANNEL_ID, channelId)
                putExtra(KEY_IS_NOTIFICATION_PUSH_TYPE_ID, pushTypeId)

                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
    }

    /**
     * Assigned in `onCreate` before any other method touches it; `onRestoreInstanceState` runs
     * after `onCreate`, so it is initialised there too.
     */
    private lateinit var binding: BottomNavBinding

    private val bookListViewModel: HomeBookListViewModel by viewModels()
    /**
     * Feeds the unread count shown on the announcement badge in `setUpBadgeAtBottomNavView`.
     */
    val announcementViewModel: AnnouncementViewModel by viewModels()

    @SuppressLint("RepeatOnLifecycleWrongUsage")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflating and setting the content view first makes fragmentContainer and
        // bottomNavigation exist before the navigation setup looks them up.
        binding = BottomNavBinding.inflate(layoutInflater)
        setContentView(binding.root)

        extendLayoutToSystemBars()

        // Runs on every creation, including recreation from saved state, unlike the setup block
        // below.
        bookListViewModel.loadingBooks()

        // 復元時のセットアップはonRestoreInstanceStateで行う
        if (savedInstanceState == null) {
            setUpBottomNavigation()
            navigateToInitialDestination()
            setUpBadgeAtBottomNavView(binding.bottomNavigation)
            openSubscriptionVisitReminder()
        }

        /**
         * メンテナンス・アップデートを促す通知の受け取り
         */
        lifecycleScope.launch {
            // The collector is cancelled below STARTED and restarted on each return to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    bookListViewModel.getForcedEventState().collect {
                        // A forced update takes priority over maintenance mode when both are set.
                        if (it.isForcedUpdate) {
                            showUpdateDialog()
                        } else if (it.isMaintenanceMode) {
                            startActivity(MaintenanceActivity.createIntent(this@HomeActivity))
                        }
                        // The state is reset after every emission, whichever branch ran, so an
                        // event that has already been handled is not acted on again.
                        bookListViewModel.resetForcedEventState()
                    }
                }
            }
        }
    }

    /**
     * `onRestoreInstanceState` is called only when a saved Bundle exists, so it and the
     * fresh-start block in `onCreate` never both run for one instance, and one badge collector is
     * started per instance.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // onCreateにsavedInstanceStateに対する処理をしているが
        // 復元時にやはりNavigationのセットアップは明示的に必要
        super.onRestoreInstanceState(savedInstanceState)
        setUpBottomNavigation()
        setUpBadgeAtBottomNavView(binding.bottomNavigation)
    }

    private fun openSubscriptionVisitReminder() {
        // Only `newSubscriptionReminderIntent` sets this extra; any other launch defaults to false
        // and does nothing here.
        if (intent.getBooleanExtra(KEY_IS_FROM_SUBSCRIPTION_VISIT_REMINDER, false)) {
            startActivity(
                SubscribeActivity
                    .createIntent(
                        this,
                        UiElement.SUBSCRIPTION_VISIT_REMINDER,
                        null
                    )
            )
        }
    }

    private fun setUpBadgeAtBottomNavView(view: BottomNavigationView) {
        // The collector launched here outlives this method and updates the same badge object on
        // each emission.
        view.getOrCreateBadge(R.id.navigation_announcement).apply {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    announcementViewModel.unreadCount.collect {
                        backgroundColor =
                            ContextCompat.getColor(
                                this@HomeActivity,
                                R.color.badge_background
                            )
                        badgeTextColor =
                            ContextCompat.getColor(
                                this@HomeActivity,
                                R.color.badge_text
                            )
                        // Example: a count of 3 shows "3" on the badge, and a count of 0 hides the
                        // badge.
                        number = it
                        isVisible = number != 0
                    }
                }
            }
        }
        // The request is made after the collector is launched, but the collector only starts
        // receiving once the lifecycle reaches STARTED.
        announcementViewModel.fetchUnreadAnnouncementCount()
    }

    private fun setUpBottomNavigation() {
        // The admin flag is loaded first because `isAdmin()` is read synchronously on the next
        // line.
        bookListViewModel.loadAdminFlag()
        val isAdmin = bookListViewModel.isAdmin()
        binding.bottomNavigation.run {
            // The menu item's visibility and the inclusion of the word_registration graph below
            // both depend on the same isAdmin value, so they stay in step.
            menu.findItem(R.id.navigation_word_registration).isVisible = isAdmin
        }

        // Example: a non-admin gets four graphs (bookshelf, review, lineup, mypage), while an
        // admin gets five, with word_registration second.
        val topLevelDestinations = mutableListOf<Int>().apply {
            add(R.navigation.bookshelf) // 本棚のページ
            if (isAdmin) add(R.navigation.word_registration) // 単語登録のページ
            add(R.navigation.review) // 復習のページ
            add(R.navigation.lineup) // ラインナップのページ
            add(R.navigation.mypage) // マイページ
        }.toList()

        NavigationSetup
            .setupWithNavGraphs(
                bottomNavigationView = binding.bottomNavigation,
                topLevelDestinations = topLevelDestinations,
                parentFragmentManager = supportFragmentManager,
                navHostResId = R.id.fragmentContainer,
                intent = intent
            )
    }

    /**
     * Builds the bookshelf graph with a start destination and arguments derived from the launch
     * extras and preferences, then installs it on the NavHostFragment in fragmentContainer.
     */
    private fun navigateToInitialDestination() {
        // NavHostFragment 内の NavController を取得
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainer)
                    as NavHostFragment

        // NavGraphを読み込み、最初に表示する画面を設定する
        val navController = navHostFragment.navController
        val navGraph =
            navController.navInflater.inflate(R.navigation.bookshelf)

        // 学校向けの導線から開かれたか
        val isForSchool: Boolean = intent.getBooleanExtra(KEY_IS_FOR_SCHOOL, false)
        // A tutorial step of -1 marks the launch stage.
        val isFromLaunchStep =
            TutorialProgress.instance.getTutorialStep(this) == -1

        // 本IDが指定されているか、チュートリアル初期段階以外で使用中の本がある場合にtrue
        val hasBookId = intent.hasExtra(KEY_BOOK_ID)
        val hasBook = AppPreferences.instance.getUsedBookId(this).isNotEmpty()
        // This works out as follows: during the launch stage it is true only if a book id extra is
        // present; after the launch stage it is true if there is a book id extra or a stored used
        // book. Example: launch stage, no extra, stored book gives false.
        val isFirstViewFromLaunch =
            (!isFromLaunchStep || hasBookId)
                .and(isFromLaunchStep || (hasBookId || hasBook))
        // The used book id is read again here and must be non-empty, and the preference must
        // report the my-word book as most recently used.
        val hasBookListOpenedOnce =
            AppPreferences.instance.getUsedBookId(this).isNotEmpty() &&
                    AppPreferences.instance.isMyWordBookLatestUsed(this)
        // This needs either a stored TOEIC book id or the TOEIC extra, and in both cases the
        // ViewModel's current `isToeicEnabled` value must be true at this moment.
        val shouldShowToeic =
            (AppPreferences.instance.getToeicBookId(this).isNotEmpty() ||
                    intent.getBooleanExtra(KEY_BOOK_DETAIL_IS_TOEIC, false)) &&
                    bookListViewModel.isToeicEnabled().value

        // from_audio_notification = 音声通知が鳴った時に飛んできたか
        val isFromAudioReminder = intent?.getBooleanExtra("key_from_audio_notification", false) ?: false

        // The first matching case wins. For example, a school intent opens booksFragment even when
        // TOEIC applies. When nothing matches, booksFragment is the fallback.
        navGraph
            .setStartDestination(
                when {
                    isForSchool -> R.id.booksFragment
                    isFromAudioReminder -> R.id.audioPlayerFragment
                    shouldShowToeic -> R.id.toeicBookFragment
                    hasBookListOpenedOnce -> R.id.myWordBookFragment
                    isFirstViewFromLaunch -> R.id.bookDetailFragment
                    else -> R.id.booksFragment
                }
            )

        val args = Bundle().apply {
            putString(
                "bookId",
                when {
                    // An explicit book id extra overrides both stored ids. Without one, the TOEIC
                    // id is used when `shouldShowToeic` is true, otherwise the used book id.
                    intent.hasExtra(KEY_BOOK_ID) -> intent.getStringExtra(KEY_BOOK_ID)

                    shouldShowToeic -> AppPreferences.instance.getToeicBookId(this@HomeActivity)

                    else -> AppPreferences.instance.getUsedBookId(this@HomeActivity)
                }
            )

            // `isFromOnboarding` is put only when the extra is present, so other launches leave
            // that argument unset in the Bundle.
            if (intent.hasExtra(KEY_IS_FROM_ONBOARDING)) {
                putBoolean(
                    "isFromOnboarding",
                    intent.getBooleanExtra(KEY_IS_FROM_ONBOARDING, false)
                )
            }

            // This is always passed, so the destination receives the same launch decision computed
            // above.
            putBoolean(
                "isFirstViewFromLaunch",
                isFirstViewFromLaunch
            )
            // The audio book name and image URL are copied only for audio reminder launches.
            if (isFromAudioReminder) {
                putString("bookName", intent.getStringExtra("key_audio_book_name"))
                putString("imageUrl", intent.getStringExtra("key_audio_image_url"))
            }

            // A missing caller becomes an empty string, so the `caller` argument is never null.
            putString(
                "caller",
                intent.getStringExtra(KEY_CALLER) ?: "",
            )
            putBoolean(
                "isFromYesterdayWordReminder",
                intent.getBooleanExtra(KEY_IS_OPENED_FROM_YESTERDAY_WORD_REMINDER, false),
            )
            putBoolean(
                "isFromOneHourTotalReviewNotification",
                intent.getBooleanExtra(KEY_IS_OPENED_FROM_ONE_HOUR_TOTAL_REVIEW_NOTIFICATION, false),
            )
        }

        // 引数付きでNavGraphをNavControllerにセット
        navController.setGraph(navGraph, args)
    }

    /**
     * ダイアログを用いてアプリの更新を促す
     */
    private fun showUpdateDialog() {
        // The dialog's content comes from this binding, and its action button is wired below.
        val dialgBinding = TextImageButtonBinding.inflate(layoutInflater)

        // `setCancelable(false)` means back presses and outside taps do not dismiss the dialog; no
        // path in this class dismisses it.
        val dialog =
            AlertDialog
                .Builder(
                    ContextThemeWrapper(
                        this,
                        R.style.UpdateDialogTheme
                    )
                )
                .setView(dialgBinding.root)
                .setCancelable(false)
                .create()

        // ダイアログのウィンドウ属性を取得
        val window = dialog.window
        // With the safe calls, if the window is null the gravity is simply left unchanged.
        val layoutParams = window?.attributes

        // This places the dialog at the bottom of the screen instead of centred.
        layoutParams?.gravity = Gravity.BOTTOM

        // Each tap runs `checkForAppUpdate`.
        dialgBinding.actionButton.setOnClickListener {
            checkForAppUpdate()
        }

        dialog.show()
    }

    /**
     * Calls `showUpdateDialog` and then queries Play for update info. Only a success listener is
     * attached, so a failed query starts no update flow.
     */
    private fun checkForAppUpdate() {
        showUpdateDialog()

        // 最新のアプリの更新情報を取得
        val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask: Task<AppUpdateInfo> = appUpdateManager.appUpdateInfo

        // The update flow starts with the same manager instance that produced this info.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            startUpdateFlow(appUpdateManager, appUpdateInfo)
        }
    }

    private fun startUpdateFlow(
        appUpdateManager: AppUpdateManager,
        appUpdateInfo: AppUpdateInfo,
    ) {
        // Requests an IMMEDIATE update, tagging the result with UPDATE_REQUEST_CODE.
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo,
            AppUpdateType.IMMEDIATE,
            this,
            UPDATE_REQUEST_CODE
        )
    }

    // ステータスバーの領域までレイアウトを広げる
    private fun extendLayoutToSystemBars() {
        // The new flags are OR-ed in so existing system UI flags are kept. LAYOUT_FULLSCREEN lets
        // content draw under the status bar, and LAYOUT_STABLE keeps the insets the same when bars
        // show or hide.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }
}
