/*
 * Runs the app's startup sequence behind a loading screen, then sends the user to the home screen,
 * onboarding, or a dialog about a pending migration. onCreate does the synchronous work: Realm
 * init, version stamps, analytics and the legacy migrator. It then calls finishMigrations, which
 * records migration flags in the default shared preferences and starts one Rx chain: category
 * updates, then initial data (purchases, courses, sign-in), then a forced-update check. These
 * steps share the preference flags, the AccountManager singleton, the disposables and the push
 * token field, which sign-in sets before course updates read it.
 */
package link.prirovex.mikanandroid.legacy.ui.setup

import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.android.billingclient.api.Purchase
import com.annimon.stream.Stream
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import dagger.hilt.android.AndroidEntryPoint
import database.Migration
import database.RealmSetup
import database.StudyRecord
import databinding.ActivitySetupUserBinding
import databinding.DialogForceUpdateBinding
import databinding.DialogUpdateCheckErrorBinding
import datautil.CategoryUtils
import datautil.CourseUtils
import datautil.LogLearnResultUtils
import datautil.LogTestResultUtils
import dialog.AlertDialogFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.MainActivity
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.CustomCrashlytics
import link.prirovex.mikanandroid.legacy.data.api.auth.PrirovexAuth
import link.prirovex.mikanandroid.legacy.data.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.legacy.data.api.v1.response.CategoriesResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.CourseCategoriesResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.CoursesResponse
import link.prirovex.mikanandroid.legacy.data.api.v2.PrirovexAPIService
import link.prirovex.mikanandroid.legacy.data.api.v2.request.SignInRequest
import link.prirovex.mikanandroid.legacy.data.api.v2.response.SignInResponseUser
import link.prirovex.mikanandroid.legacy.home.HomeActivity
import link.prirovex.mikanandroid.ui.onboarding.OnboardingActivity
import model.AccountManager
import settings.SettingsViewModel
import startup.AppInitializer
import startup.LegacyMigrator
import util.CSVParseUtils
import util.ClassRoomUtils
import util.ErrorUtils
import util.Logger
import util.SpeechPlayer
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

@AndroidEntryPoint
class SetupUserActivity : AppCompatActivity() {
    /**
     * Inflated in onCreate; every UI helper below reads it, so none of them may run before
     * onCreate.
     */
    private lateinit var binding: ActivitySetupUserBinding
    /**
     * Built in onCreate and passed to updateSubscribePro when the purchases arrive.
     */
    private var settingsViewModel: SettingsViewModel? = null
    /**
     * Started in onCreate, given one metric per milestone, and stopped in onDestroy.
     */
    private var userSetUpTrace: Trace? = null
    private val viewModel by viewModels<SetupUserViewModel>()
    /**
     * Holds every subscription started here; onDestroy disposes them so no callback reaches a
     * destroyed activity.
     */
    private val disposables = CompositeDisposable()
    private var userManager: AccountManager = AccountManager.getInstance()
    /**
     * Created only once a v2→v3 migration starts; onDestroy cancels it, which stops its non-daemon
     * thread.
     */
    private var migrationTimer: Timer? = null
    /**
     * Empty until loginToFirebase receives the push token. The flatMap in loadInitialData reads it
     * after zip emits, and zip only emits after sign-in has finished.
     */
    private var token = ""

    @Inject
    lateinit var firebaseAuth: FirebaseAuth

    /**
     * Logs the error without a dialog and still routes onward, so a failed step does not leave the
     * user on the loading screen.
     */
    private fun handleSetupError(error: Throwable) {
        ErrorUtils.handleErrorWithoutAlert(error)
        finishSetup()
    }

    /**
     * Loads initial data only when none of the three migration flags is set. Otherwise it emits
     * one Unit at once, so the chain in finishMigrations goes straight on to the update check.
     */
    private fun startSetupIfNeeded(): Observable<Unit> {
        val preference = PreferenceManager.getDefaultSharedPreferences(this)
        return if (!preference.getBoolean(Migration.KEY_MIGRATION_VER0_TO_VER1, false) && !preference.getBoolean(Migration.KEY_MIGRATION_VER1_TO_VER2, false) && !preference.getBoolean(Migration.KEY_MIGRATION_VER2_TO_VER3, false)) {
            loadInitialData()
        } else {
            Observable.just(Unit)
        }
    }

    /**
     * Picks exactly one destination. If any migration flag is still set, it shows a dialog whose
     * positive button opens MainActivity. Otherwise it opens the home screen when onboarding is
     * done, or onboarding when it is not. Each navigation finishes this activity.
     */
    private fun finishSetup() {
        userSetUpTrace?.incrementMetric("finish_user_set_up", 1)
        val preference = PreferenceManager.getDefaultSharedPreferences(this)
        if (preference.getBoolean(Migration.KEY_MIGRATION_VER0_TO_VER1, false) || preference.getBoolean(Migration.KEY_MIGRATION_VER1_TO_VER2, false) || preference.getBoolean(Migration.KEY_MIGRATION_VER2_TO_VER3, false)) {
            // migration error alert
            val dialog = AlertDialogFragment.createInstance(2)
            dialog.setListener(object : AlertDialogFragment.Listener {
                override fun onPositiveClick() {
                    startActivity(MainActivity.createIntent(this@SetupUserActivity))
                    finish()
                }

                // Leaves this activity in place; the user stays on the loading screen.
                override fun onNegativeClick() {
                    // do nothing
                }
            })
            dialog.showDialog(supportFragmentManager)
            Logger.d("should migrate before start")
        } else if (userManager.isOnboardingFinished(this)) {
            startActivity(HomeActivity.createIntent(this))
            finish()
        } else {
            startActivity(OnboardingActivity.createIntent(this))
            finish()
        }
    }

    /**
     * Queries Play for update info asynchronously and starts the flow only on success; a failed
     * query has no listener, so nothing happens.
     */
    private fun checkAppUpdate() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            startUpdateFlow(appUpdateManager, appUpdateInfo)
        }
    }

    private fun startUpdateFlow(
        appUpdateManager: AppUpdateManager,
        appUpdateInfo: AppUpdateInfo
    ) {
        // 1: immediate update, 8: request code
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo,
            1,
            this,
            8
        )
    }

    /**
     * runDataUpdates calls this from a background thread, so the text and progress bar changes are
     * posted to the UI thread. The timer fires with no delay and then every 10 ms.
     */
    private fun startMigrationProgress() {
        runOnUiThread {
            binding.messageText.setText(resources.getString(R.string.text_setup_migration))
            binding.migrationProgressBar.visibility = View.VISIBLE
            migrationTimer = Timer(false)
            migrationTimer?.schedule(object : TimerTask() {
                override fun run() {
                    advanceMigrationProgress()
                }
            }, 0L, 10L)
        }
    }

    /**
     * Enables each stored class room by id; it does nothing when none are stored.
     */
    private fun syncClassRooms() {
        if (userManager.hasClassRooms(this)) {
            val classRooms = userManager.getClassRooms(this)
            for (classRoom in classRooms) {
                Logger.d("ClassRoom id ${classRoom.id}")
                ClassRoomUtils.setEnabled(true, classRoom.id)
            }
        }
    }

    /**
     * zip waits for one item from each of the five sources: subscriptions, in-app purchases,
     * courses, course categories and sign-in. Each source routes its error through ErrorUtils. The
     * combiner syncs courses, clears pro when there are no subscriptions, and asks the view model
     * for a course id. flatMap then updates the user's course only when that id is non-null.
     */
    private fun loadInitialData(): Observable<Unit> {
        return Observable.zip(
            viewModel.subscriptionPurchases.onErrorReturn { throwable: Throwable? ->
                ErrorUtils.handleErrorWithoutAlert(throwable!!)
                null
            },
            viewModel.inAppPurchases.onErrorReturn { throwable: Throwable? ->
                ErrorUtils.handleErrorWithoutAlert(throwable!!)
                null
            },
            courses.onErrorReturn { throwable: Throwable? ->
                ErrorUtils.handleErrorWithoutAlert(throwable!!)
                null
            },
            courseCategories.onErrorReturn { throwable: Throwable? ->
                ErrorUtils.handleErrorWithoutAlert(throwable!!)
                null
            },
            loginToFirebase().onErrorReturn { throwable: Throwable? ->
                ErrorUtils.handleErrorWithoutAlert(throwable!!)
                null
            }
        ) { subs: List<Purchase>, inApps: List<Purchase>, coursesResponse: CoursesResponse?, courseCategoriesResponse: CourseCategoriesResponse?, loginResponse: SignInResponseUser ->
            if (coursesResponse != null && courseCategoriesResponse != null) {
                Logger.d("coursesResponse = ${coursesResponse}")
                Logger.d("login response: $loginResponse")
                // use closes this Realm instance as soon as the sync returns.
                viewModel.realm?.use { realm ->
                    CourseUtils.syncRemote(
                        realm,
                        coursesResponse.courses,
                        courseCategoriesResponse.courseCategories
                    )
                }
            }
            // An empty subscription list clears pro here; a non-empty one is left to
            // updateSubscribePro.
            if (subs.isEmpty()) {
                userManager.setPro(this, false)
            }
            val courseId = viewModel.updateSubscribePro(subs, inApps, settingsViewModel)
            // Wraps the nullable id in Result because RxJava 2 streams cannot emit null.
            Result.success(courseId)
        }.flatMap {
            val courseId: Int? = it.getOrNull()
            // With no course id there is nothing to update, so the chain continues without a
            // network call.
            if (courseId == null) {
                return@flatMap Observable.just(Unit)
            } else {
                // Sends the push token stored during sign-in; map {} drops the response so both
                // branches emit Unit.
                return@flatMap viewModel.updateUserCourse(courseId, this.token).map {}
            }
        }.subscribeOn(Schedulers.newThread())
    }

    /**
     * Passes the stored category update date to the service, so the request is tied to the last
     * successful update.
     */
    private fun checkUpdateCategories(): Observable<CategoriesResponse> {
        val token = userManager.getCategoryUpdateDate(this)
        val service = PrirovexV1ServiceCreator.getService(this)
        return service.getModifiedCategories(token)
            .subscribeOn(Schedulers.newThread())
    }

    /**
     * The deletion runs in Realm's asynchronous transaction, so this returns before any records
     * are gone. It does nothing when the view model has no Realm.
     */
    private fun cleanUpDeletedRecords() {
        viewModel.realm?.executeTransactionAsync { asyncRealm ->
            deleteUnsavedRecords(asyncRealm)
        }
    }

    /**
     * Prepares speech settings, refreshes learned status only when learn results exist, and
     * rewrites the stored version whenever it is any string other than "4.0.6".
     */
    private fun runVersionMigrations() {
        SpeechPlayer.initialize(this)
        SpeechPlayer.loadSettings(this)
        if (LogLearnResultUtils.hasLearnResults()) {
            userManager.updateLearnedStatus(this)
        }
        if (userManager.getAppVersion(this).compareTo("4.0.6") != 0) {
            userManager.setAppVersion(this, "4.0.6")
        }
    }

    /**
     * Deletes every StudyRecord whose item id is -1. deleteFromRealm needs an open write
     * transaction, so callers must run this inside one, as cleanUpDeletedRecords does.
     */
    private fun deleteUnsavedRecords(realm: Realm) {
        Stream.of(realm.where(StudyRecord::class.java).findAll())
            .filter { it.item.id == -1 }
            .forEach { it.deleteFromRealm() }
    }

    private fun initializeAppServices() {
        AppInitializer().initialize(this)
    }

    /**
     * A getter, so each access builds a fresh request Observable rather than reusing one.
     */
    private val courseCategories: Observable<CourseCategoriesResponse>
        get() {
            val service = PrirovexV1ServiceCreator.getService(this)
            return service.courseCategories
                .subscribeOn(Schedulers.newThread())
        }

    private val courses: Observable<CoursesResponse>
        get() {
            val service = PrirovexV1ServiceCreator.getService(this)
            return service.courses
                .subscribeOn(Schedulers.newThread())
        }

    /**
     * Runs three steps in order. The user token is registered with the API service, a push token
     * is fetched, and a sign-in is sent with the nickname, uuid, device model and push token. The
     * push token is also kept in this.token for the course update. The result is delivered on the
     * main thread.
     */
    private fun loginToFirebase(): Observable<SignInResponseUser> {
        val userManager = AccountManager.getInstance()
        val nickname = userManager.getNickname(this)
        val uid = userManager.getUuid(this)
        val deviceName = Build.MODEL
        return PrirovexAuth.getUserToken()
            .flatMap {
                return@flatMap it?.let { token ->
                    PrirovexAPIService.addToken(token)
                    return@let PrirovexAuth.getPushToken()
                        .subscribeOn(Schedulers.newThread())
                }
            }
            .flatMap {
                return@flatMap it?.let { token ->
                    this.token = token
                    val request = SignInRequest(nickname, uid, deviceName, token)
                    Logger.d("sign in request: \$request")
                    return@let PrirovexAPIService.instance.signIn(request)
                        .subscribeOn(Schedulers.newThread())
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Adds any categories the server reports as missing. It then stores the current time in whole
     * seconds (for example, 12_345_678 ms becomes 12_345) as the new update date.
     */
    private fun runDataUpdates(): Observable<Boolean> {
        return checkUpdateCategories()
            .map {
                it?.let {
                    val newCategoryIds = CategoryUtils.addCategoriesIfNotExist(this, it.categories)
                    Logger.d("insertedNewCategoryIds = $newCategoryIds")
                    userManager.setCategoryUpdateDate(
                        this,
                        (System.currentTimeMillis() / 1000).toInt()
                    )
                }
                // Always emits false; the next step ignores the value.
                return@map false
            }
            .flatMap { insertedCategories ->
                val preferences =
                    PreferenceManager.getDefaultSharedPreferences(this)
                // The flag is cleared only after the CSV and log migrations, so a crash partway
                // through leaves it set and the steps run again on the next launch.
                if (preferences.getBoolean(Migration.KEY_MIGRATION_VER0_TO_VER1, false)) {
                    Logger.d("After migration from ver0 to ver1")
                    CSVParseUtils.parseCSVsForSchoolRanking(this)
                    LogLearnResultUtils.migrateToDailyLog()
                    LogTestResultUtils.migrateToDailyLog()
                    preferences
                        .edit()
                        .putBoolean(Migration.KEY_MIGRATION_VER0_TO_VER1, false)
                        .apply()
                }
                // Shows the progress bar and hands control to the v2→v3 migration, whose emitted
                // value flows on to startSetupIfNeeded.
                if (preferences.getBoolean(Migration.KEY_MIGRATION_VER2_TO_VER3, false)) {
                    Logger.d("After migration from ver2 to ver3")
                    startMigrationProgress()
                    return@flatMap Migration.migrationFromV2ToV3(this)
                } else {
                    // Emits a single false without completing; that one onNext is enough for the
                    // downstream flatMaps to run.
                    return@flatMap Observable.create<Boolean> { subscriber ->
                        subscriber.onNext(false)
                    }
                }
            }
            .subscribeOn(Schedulers.newThread())
    }

    private fun runLegacyMigration() {
        LegacyMigrator(this).migrate()
    }

    /**
     * Runs on the timer thread every 10 ms. Below 80000 it adds 10 per tick (8000 ticks, about 80
     * s); from there to 98000 it adds 1 per tick (18000 ticks, about 180 s). At 98000 it stops
     * advancing.
     */
    private fun advanceMigrationProgress() {
        if (binding.migrationProgressBar.progress < 80000) {
            binding.migrationProgressBar.progress = binding.migrationProgressBar.progress + 10
        } else if (binding.migrationProgressBar.progress < 98000) {
            binding.migrationProgressBar.progress = binding.migrationProgressBar.progress + 1
        }
    }

    private fun showToast(messageID: Int) {
        Toast.makeText(this, messageID, Toast.LENGTH_SHORT).show()
    }

    /**
     * Fetches the school details only when no prefecture is stored yet, and saves the name on the
     * main thread.
     */
    private fun loadSchoolPrefecture() {
        if (userManager.getPrefectureName(this) == null) {
            disposables.add(
                PrirovexV1ServiceCreator.getService(this)
                    .getSchoolDetails(userManager.getSchoolId(this))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            userManager.setPrefectureName(this, it.prefectureName)
                        },
                        {
                            ErrorUtils.handleErrorWithoutAlert(it!!)
                        }
                    )
            )
        }
    }

    /**
     * Sets launch count and pro status at once. The remote user fetch fills in the qualification
     * and class_year when it returns. It also counts categories with learnedCount above zero.
     */
    private fun reportAnalytics() {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setUserProperty("app_launch_count", userManager.getLaunchCount(this).toString())
        firebaseAnalytics.setUserProperty("is_pro", userManager.isPro(this).toString())

        disposables.add(
            PrirovexV1ServiceCreator.getService(this)
                .getUser(userManager.getUserId(this))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { getUserResponse ->
                        userManager.setQualification(
                            this,
                            getUserResponse.user.qualification
                        )
                        firebaseAnalytics.setUserProperty(
                            "class_year",
                            getUserResponse.user.qualification.toString()
                        )
                    },
                    {
                        ErrorUtils.handleErrorWithoutAlert(it!!)
                    }
                )
        )
        // The view model may have no Realm, in which case the category count is skipped.
        val realm = viewModel.realm
        realm?.let {
            val categories = CategoryUtils.findAllCategories(it)
            disposables.add(
                Observable.fromIterable(categories)
                    .filter { category -> category.learnedCount > 0 }
                    .count()
                    .subscribe(
                        {
                            firebaseAnalytics.setUserProperty(
                                "learned_category_amount",
                                it.toString()
                            )
                        },
                        {
                            ErrorUtils.handleErrorWithoutAlert(it!!)
                        }
                    )
            )
            // The count subscription has no scheduler, so it finishes synchronously before this
            // close.
            it.close()
        }
    }

    /**
     * The dialog cannot be cancelled and the update button does not dismiss it, so the user stays
     * on it while Play handles the update.
     */
    private fun showForceUpdateDialog() {
        val binding = DialogForceUpdateBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(
            ContextThemeWrapper(
                this,
                R.style.MaterialAlertDialogCompactCornerRadius
            )
        )
            .setView(binding.root)
            .setCancelable(false)
            .create()
        // Anchors the dialog to the bottom of the screen.
        dialog.window?.attributes?.gravity = Gravity.BOTTOM
        binding.updateButton.setOnClickListener {
            checkAppUpdate()
        }
        dialog.show()
    }

    /**
     * Emits true when an update is required or the check fails, and false otherwise; true stops
     * finishMigrations from calling finishSetup. The observer is registered from a Main-dispatcher
     * coroutine because LiveData.observe must run on the main thread.
     */
    private fun showForceUpdateDialogIfNeeded(): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            val handler = CoroutineExceptionHandler { _, exception ->
                CustomCrashlytics.sendErrorRecord(exception)
                // Detaches the result observer so a late result cannot emit again or open a second
                // dialog after the error path.
                viewModel.checkForceUpdateResult.removeObservers(this)
                lifecycleScope.launch(Dispatchers.Main) { showUpdateCheckErrorDialog() }
                emitter.onNext(true)
            }
            viewModel.checkForceUpdate(handler)

            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.checkForceUpdateResult.observe(this@SetupUserActivity) { needUpdate ->
                    emitter.onNext(needUpdate)
                    if (needUpdate) {
                        showForceUpdateDialog()
                    }
                }
            }
        }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The dialog cannot be dismissed except by retry, which reruns all of finishMigrations,
     * including the flag writes and the whole Rx chain.
     */
    private fun showUpdateCheckErrorDialog() {
        val binding = DialogUpdateCheckErrorBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).also {
            it.setView(binding.root)
            it.setCancelable(false)
        }.create()
        binding.retryButton.setOnClickListener {
            finishMigrations()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Records a completion flag for each migration that Migration reports as done. The ver0→ver1
     * check happens before Migration.migrate and the later checks after it. It then syncs class
     * rooms and starts the async chain.
     */
    private fun finishMigrations() {
        if (Migration.migratedFromVer0ToVer1) {
            Logger.d("Finish migration from ver0 to ver1")
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(Migration.KEY_MIGRATION_VER0_TO_VER1, true).apply()
        }
        Migration.migrate(this)
        if (Migration.migratedFromVer2ToVer3) {
            Logger.d("Finish migration from ver2 to ver3")
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(Migration.KEY_MIGRATION_VER2_TO_VER3, true).apply()
        }
        if (Migration.migratedFromVer3ToVer4) {
            Logger.d("Finish migration from ver3 to ver4")
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(Migration.KEY_MIGRATION_VER3_TO_VER4, true).apply()
        }
        if (Migration.migratedFromVer4ToVer5) {
            Logger.d("Finish migration from ver4 to ver5")
            // The read defaults to true, so CSVs reload when the key is absent or true and are
            // skipped only when it is stored as false.
            if (PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean(Migration.KEY_MIGRATION_VER4_TO_VER5, true)
            ) {
                CSVParseUtils.reloadCSVs(this)
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(Migration.KEY_MIGRATION_VER4_TO_VER5, true).apply()
        }
        // Keyed only on the preference, so the cleanup runs once per install: on the first pass
        // where the flag is missing.
        if (!PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(Migration.KEY_MIGRATION_VER5_TO_VER6, false)
        ) {
            cleanUpDeletedRecords()
            Logger.d("Finish migration from ver5 to ver6")
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(Migration.KEY_MIGRATION_VER5_TO_VER6, true).apply()
        }
        if (Migration.migratedFromVer6ToVer7) {
            Logger.d("Finish migration from ver6 to ver7")
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(Migration.KEY_MIGRATION_VER6_TO_VER7, true).apply()
        }

        syncClassRooms()

        // Runs category updates, then initial data, then the update check in sequence. Every
        // callback arrives on the main thread, where finishSetup starts activities.
        disposables.add(
            runDataUpdates()
                .flatMap { startSetupIfNeeded() }
                .flatMap { showForceUpdateDialogIfNeeded() }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // A true value means a blocking dialog has taken over, so routing is left
                        // to that dialog.
                        if (it != true) {
                            finishSetup()
                        }
                    },
                    { error ->
                        handleSetupError(error)
                    }
                )
        )
    }

    /**
     * Order matters here. Realm must be initialized before the version migrations, analytics and
     * view model calls that read it, and finishMigrations comes last because it starts the async
     * chain that leaves this screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySetupUserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        settingsViewModel = SettingsViewModel(
            PreferenceManager.getDefaultSharedPreferences(this)
        )

        userSetUpTrace = FirebasePerformance.getInstance().newTrace("user_set_up")
        userSetUpTrace?.start()

        binding.loadingView.visibility = View.VISIBLE

        // Load random message
        val messages = resources.getStringArray(R.array.set_up_user_messages)
        // nextInt(size) returns an index from 0 to size - 1, so any entry may be shown.
        binding.messageText.text = messages[Random().nextInt(messages.size)]
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationManager = getSystemService(
                NotificationManager::class.java
            )
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        RealmSetup.init(this)
        userSetUpTrace?.incrementMetric("initial_realm", 1)

        // Registers the view model for this activity's lifecycle callbacks.
        lifecycle.addObserver(viewModel)

        runVersionMigrations()
        userSetUpTrace?.incrementMetric("update_user_statuses", 1)
        reportAnalytics()
        userSetUpTrace?.incrementMetric("set_up_firebase", 1)

        loadSchoolPrefecture()
        initializeAppServices()
        runLegacyMigration()
        viewModel.fetchInitialData()

        finishMigrations()

        // A stored pushed category is forwarded to the view model by its id alone.
        val pushedCategory = userManager.getPushedCategory(this)
        pushedCategory?.let {
            viewModel.updatePushedCategories(listOf(it.id))
        }
        viewModel.toastMessage.observe(this) { messageID ->
            showToast(messageID)
        }
    }

    /**
     * Disposes subscriptions, cancels the progress timer and stops the trace before the superclass
     * teardown.
     */
    override fun onDestroy() {
        disposables.dispose()
        migrationTimer?.cancel()
        userSetUpTrace?.stop()
        super.onDestroy()
    }

    companion object
}
