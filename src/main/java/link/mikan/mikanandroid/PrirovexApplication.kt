/*
 * Starts the app's services in a fixed order and tracks whether any activity is in front. onCreate
 * initialises Firebase first, then runs initialize(): WorkManager, assets, Hawk, notifications,
 * Helpshift, Adjust, the event trackers, the lifecycle callbacks, reminders and the stored mode.
 * Purchase state, the toast context and the launch flag follow. The lateinit tracker,
 * remoteConfig, eventTracker2 and configuration are not assigned in this class. They must be set
 * before the code that reads them runs, or that read throws UninitializedPropertyAccessException.
 * ActivityTracker counts started activities to keep appState, which isForeground reads, and it
 * also logs screens, locks smaller screens to portrait and forwards resume and pause to Adjust.
 */
package link.mikan.mikanandroid

import app.notification.alarm.ReminderRepository
import analytics.EventTracker
import analytics.EventTracker2
import analytics.LaunchEvents
import analytics.recordEvent
import analytics.recordForeground
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.work.WorkManager
import assets.Assets
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.android.billingclient.api.ProxyBillingActivity
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.internal.GenericIdpActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.orhanobut.hawk.Hawk
import com.orhanobut.hawk.HawkBuilder
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.notification.AppNotifications
import purchase.PurchaseState
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import app.util.Logger
import app.util.SettingsStore
import app.util.SupportManager

public open class PrirovexApplication : BaseApplication() {

    private val sessionManager = AppPreferences.getInstance()

    /**
     * Read in ActivityTracker.onActivityStarted, so it must be assigned before the first activity
     * starts.
     */
    lateinit var tracker: Tracker

    lateinit var remoteConfig: FirebaseRemoteConfig

    lateinit var eventTracker2: EventTracker2

    /**
     * Passed to WorkManager.initialize, which throws if WorkManager was already initialised in
     * this process.
     */
    lateinit var configuration: androidx.work.Configuration

    /**
     * Holds "foreground", "returned_to_foreground" or "background", and starts as "foreground"
     * before any activity has started.
     */
    private var appState = "foreground"

    companion object {
        /**
         * Throws ClassCastException if the application object is not a PrirovexApplication.
         */
        @JvmStatic
        fun from(context: Context): PrirovexApplication {
            // Casts the application context, so any Context of this process works as the argument,
            // including an activity or a service.
            return context.applicationContext as PrirovexApplication
        }

        /** The drawer home's name for [from]. */
        @JvmStatic
        fun get(context: Context): PrirovexApplication = from(context)

        /** The analytics the older screens log their events to (the invitation menu's choice). */
        @JvmStatic
        fun getAnalytics(context: Context): com.google.firebase.analytics.FirebaseAnalytics =
            com.google.firebase.analytics.FirebaseAnalytics.getInstance(context)
    }

    /** The older screens' analytics event by its name (the legacy test's). */
    fun logEvent(name: String, params: Bundle) = getAnalytics(this).logEvent(name, params)

    /** 保存されているモードが 1 の場合は 3 に置き換える。 */
    private fun applyStartupMode() {
        if (SettingsStore.getMode(this) == 1) {
            SettingsStore.setMode(this, 3)
        }
    }

    /**
     * WorkManager goes first and the lifecycle callbacks are registered before any activity is
     * created; eventTracker2 must already be assigned when eventTracker2.init() runs.
     */
    private fun initialize() {
        initWorkManager()
        initStorage()
        initHawk()
        initNotifications()
        SupportManager.initHelpshift(this)
        initAdjust()
        EventTracker.init(this)
        eventTracker2.init()
        registerActivityLifecycleCallbacks(ActivityTracker())
        ReminderRepository.cancelOutdatedReviews(this)
        applyStartupMode()
        LaunchEvents.logPrepareLaunchScreen()
    }

    private fun initAdjust() {
        val appToken = "YOUR_ADJUST_APP_TOKEN"
        val environment = "production"

        val config = AdjustConfig(this, appToken, environment)
        config.setLogLevel(LogLevel.VERBOSE)
        // Adjust is started here, and ActivityTracker then reports every resume and pause to it.
        Adjust.onCreate(config)
    }

    private fun initStorage() {
        Assets.initialize(this)
    }

    private fun initNotifications() {
        AppNotifications.initialize(this)
    }

    private fun initFirebase() {
        FirebaseApp.initializeApp(this)
    }

    private fun markStarted() {
        sessionManager.setAppLaunched(this, true)
    }

    /**
     * Uses shared-preference storage with MEDIUM encryption; Hawk reads and writes elsewhere need
     * this to have run first.
     */
    private fun initHawk() {
        Hawk.init(this)
            .setStorage(HawkBuilder.newSharedPrefStorage(this))
            .setEncryptionMethod(HawkBuilder.EncryptionMethod.MEDIUM)
            .build()
    }

    private fun initWorkManager() {
        WorkManager.initialize(this, configuration)
    }

    /**
     * For a key with no remote or default value, Firebase Remote Config returns false here, an
     * empty string from getRemoteString and 0 from getRemoteLong.
     */
    fun getRemoteFlag(key: String) = remoteConfig.getBoolean(key)

    fun getRemoteString(key: String): String = remoteConfig.getString(key)

    /** The drawer home's reads (DrawerActivity, TopFragment): an experiment's group and a number are remote settings; the app is in front unless its activities stopped. */
    fun getExperimentValue(key: String): String = getRemoteString(key)

    fun getRemoteLong(key: String): Long = remoteConfig.getLong(key)

    /**
     * Both "foreground" and "returned_to_foreground" count as being in front; only the last stop
     * sets "background".
     */
    fun isForeground(): Boolean = appState != "background"

    /** A key made from [value] (its MD5 hex digest): the category pages' banner path (CategoryTagsFragment). */
    fun hash(value: String): String = link.prirovex.mikanandroid.utils.Md5IdGenerator.generateId(value)

    /**
     * Firebase is initialised before super.onCreate(), so anything that runs there already has a
     * FirebaseApp.
     */
    override fun onCreate() {
        initFirebase()
        super.onCreate()
        initialize()
        PurchaseState.initialize(this, TestResultItem)
        AppToast.context = this
        // The launch flag is written last, after every setup step above has run.
        markStarted()
    }

    inner class ActivityTracker : Application.ActivityLifecycleCallbacks {

        /**
         * Incremented on each start and decremented on each stop, so it equals the number of
         * started but not yet stopped activities.
         */
        private var activities = 0

        override fun onActivityCreated(activity: Activity, savedState: Bundle?) {
            Logger.log("class name ${activity.javaClass.simpleName}")
            recordEvent(
                eventTracker2, activity.javaClass.simpleName, params = hashMapOf(
                    "bandWidth" to sessionManager.getBandwidth(activity).toString()
                )
            )

            // 画面の小さい端末では縦向きに固定する
            if (activity.javaClass != ProxyBillingActivity::class.java &&
                activity.javaClass != PlayCoreDialogWrapperActivity::class.java &&
                activity.javaClass != GenericIdpActivity::class.java &&
                (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE
            ) {
                // On a normal-size screen the masked size is 2, below LARGE (3), so the activity
                // is locked to portrait. Large and xlarge screens keep their orientation, and the
                // billing, Play Core dialog and Firebase sign-in activities are always left alone.
                activity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        override fun onActivityStarted(activity: Activity) {
            activities += 1

            // A count going from 0 to 1 marks a return to the front, including the very first
            // start after launch, and only then is a foreground event recorded.
            if (activities == 1) {
                appState = "returned_to_foreground"
                recordForeground(eventTracker2)
            } else if (activities > 1) {
                appState = "foreground"
            }

            // A screen-view hit is sent on every activity start, not only on returns to the
            // foreground.
            tracker.send(HitBuilders.ScreenViewBuilder().build())
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {
            activities -= 1

            // When the last started activity stops, the app is treated as backgrounded and
            // preferences get their background hook.
            if (activities == 0) {
                Logger.log("app in background: activity = ${activity.javaClass.simpleName}")
                AppPreferences.getInstance().onAppBackground(activity)

                appState = "background"
                Logger.log("Check subscribe topics.")
            }
        }

        /**
         * Saving state and destruction need no tracking, so both callbacks do nothing.
         */
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit
    }
}
