package preferences

import android.content.Context
import app.study.input.SubscriptionStatus
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.model.Genre
import java.util.Date

/**
 * The older subscribe screen's user preferences, written from its and its view model's calls over the
 * app's preferences (AppPreferences): the user, the trial, the purpose picked at onboarding, the plan.
 */
class UserPreferences private constructor() {
    private val app = AppPreferences.getInstance()

    /** The time the app was first installed on this device. */
    fun getInstallDate(context: Context): Date? =
        runCatching { Date(context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime) }.getOrNull()

    fun isInitialUser(context: Context): Boolean = prefs(context).getBoolean("initial_user", false)

    /** A user whose subscription has run out before (an expiry is recorded and the plan is free). */
    fun isRenewalUser(context: Context): Boolean =
        app.getSubscriptionExpiresTime(context) > 0 && app.getSubscriptionStatus(context) == SubscriptionStatus.free

    fun isRedesignEnabled(context: Context): Boolean = PrirovexApplication.from(context).getRemoteFlag("enabled_redesign_for_android")

    fun isRenewalEnabled(context: Context): Boolean = PrirovexApplication.from(context).getRemoteFlag("db_renewal_android")

    /** The user's own words turned off for this app (the card learning's finish offers none then). */
    fun isUserGeneratedDisabled(context: Context): Boolean = PrirovexApplication.from(context).getRemoteFlag("disabled_user_generated_android")

    fun getUserId(context: Context): Int = app.getUserId(context)

    /** The registered user's id, or null before registration. */
    fun getUser(context: Context): Int? = app.getUserId(context).takeIf { it != 0 }

    fun getIsTrial(context: Context): Boolean = app.isPrirovexTrial(context)

    /** A junior high, high school or entrance exam learner, by the purpose picked at onboarding. */
    fun isUnder18(context: Context): Boolean =
        app.getInitialChoicePurpose(context) in setOf(Genre.JUNIOR, Genre.HIGH_SCHOOL, Genre.JUKEN)

    /** A learner registered with a school. */
    fun isUnder25(context: Context): Boolean = app.hasRegisteredForSchool(context)

    fun setPro(context: Context, isPro: Boolean) =
        app.setSubscriptionStatus(context, if (isPro) SubscriptionStatus.pro else SubscriptionStatus.free)

    fun saveStartSubscriptionDate(context: Context) = app.saveStartSubscriptionDate(context)

    fun setPlan(context: Context, plan: String) = prefs(context).edit().putString("plan", plan).apply()

    /** The device's user uuid (the key of its uploaded database), and whether that upload still runs (FirebaseMigrationClient). */
    fun getUuid(context: Context): String = app.getUuid(context)

    fun setUploading(context: Context, uploading: Boolean) = prefs(context).edit().putBoolean("uploading", uploading).apply()

    private fun prefs(context: Context) = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    companion object {
        private val shared = UserPreferences()
        fun getInstance(): UserPreferences = shared
    }
}
