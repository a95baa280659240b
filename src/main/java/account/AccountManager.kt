package account

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.test.isProUser
import link.prirovex.mikanandroid.ui.test.updateLastStudied
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Version

/**
 * The user's account as the ranking screen reads it. Written from its callers: registered means a school is
 * registered (the school id the settings keep, as the ranking pages check it), and the school's name.
 */
class AccountManager private constructor() {

    fun isRegistered(context: Context): Boolean = AppPreferences.getInstance().getSchoolId(context) != 0

    fun schoolName(context: Context): String? = AppPreferences.getInstance().getSchoolName(context)

    /** The older launcher's registration: the user id the server gave, kept by the app's preferences. */
    fun isUserRegistered(context: Context): Boolean = AppPreferences.getInstance().hasUserId(context)

    fun getUuid(context: Context): String = AppPreferences.getInstance().getUuid(context)

    fun saveUserId(context: Context, userId: Int) = AppPreferences.getInstance().setUserId(context, userId)

    /** A "middle" update is offered once for each newer build: true while the list holds a build not offered yet. */
    fun shouldShowUpdateDialog(context: Context, versions: List<Version>): Boolean {
        val prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE)
        val newest = versions.maxOfOrNull { it.buildNumber } ?: return false
        if (newest <= prefs.getInt("update_offered_build", 0)) return false
        prefs.edit().putInt("update_offered_build", newest).apply()
        return true
    }

    // The speaking exam's settings (written from it): how its words are selected, the course (its category and
    // grade) and level the settings keep, and the time of the last finished test.
    private var selectMode = 0
    private var selectCount = 10

    fun getSelectMode(): Int = selectMode

    fun getSelectCount(): Int = selectCount

    fun getCourse(context: Context): Course = settings(context).let {
        Course(it.getString("course_category", "normal") ?: "normal", it.getInt("course_grade", 0))
    }

    fun getUserLevel(context: Context): Int = settings(context).getInt("user_level", 0)

    fun onTestFinished(context: Context) = settings(context).edit().putLong("test_finished_at", System.currentTimeMillis()).apply()

    // The speaking result's (written from it): pro is the app's subscription, which alone decides it; the
    // user's own words are limited without it.
    fun isProUser(context: Context): Boolean = data.UserPreferences.getInstance().isProUser(context)

    fun isUserGeneratedLimited(context: Context): Boolean = !isProUser(context)

    /** Notes that a purchase came back done; the subscription still decides [isProUser]. */
    fun setProUser(context: Context, isPro: Boolean) = settings(context).edit().putBoolean("purchase_completed", isPro).apply()

    fun updateLastStudied(context: Context) = data.UserPreferences.getInstance().updateLastStudied(context)

    fun getNickName(context: Context): String = AppPreferences.getInstance().getNickname(context)

    fun getEnableRedesign(context: Context): Boolean = data.UserPreferences.getInstance().getEnableRedesign(context)

    private fun settings(context: Context) = context.getSharedPreferences("account", Context.MODE_PRIVATE)

    companion object {
        private val instance = AccountManager()

        @JvmStatic
        fun instance(): AccountManager = instance

        @JvmStatic
        fun getInstance(): AccountManager = instance
    }
}

/** The user's course: its category and grade. */
class Course(private val category: String, private val grade: Int) {
    fun getCategory(): String = category

    fun getGrade(): Int = grade
}
