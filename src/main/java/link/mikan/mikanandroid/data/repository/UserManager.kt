package link.mikan.mikanandroid.data.repository

import android.content.Context
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.model.purchase.CategoryUtils
import link.mikan.mikanandroid.ui.subscribe.isPro
import link.mikan.mikanandroid.ui.subscribe.isProPlus
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator

/**
 * The drawer-era user checks, written from their calls: relearning the words learned today is for
 * a Pro plan (the subscription status the app keeps); the nickname and the school are the app's own
 * settings; the category and rank being learned are kept here.
 */
class UserManager private constructor() {
    fun canUseRelearnLearnedWords(context: Context): Boolean =
        AppPreferences.getInstance().getSubscriptionStatus(context).let { it.isPro() || it.isProPlus() }

    /** A Pro plan (Pro or Pro Plus), as the subscription status the app keeps says. */
    fun isPro(context: Context): Boolean = canUseRelearnLearnedWords(context)

    /** Signed in: the app keeps an auth token. */
    fun isLoggedIn(context: Context): Boolean = getAuthToken(context).isNotEmpty()

    fun getUserId(context: Context): String = AppPreferences.getInstance().getUserId(context).toString()

    fun getNickname(context: Context): String = AppPreferences.getInstance().getNickname(context)

    fun getUserName(context: Context): String = getNickname(context)

    fun getAuthToken(context: Context?): String = AppPreferences.getInstance().getAuthToken(context!!)

    /** Whether the redesigned screens are on (their own title and back button); off unless set. */
    fun isRedesign(context: Context): Boolean = prefs(context).getBoolean(KEY_REDESIGN, false)

    fun isSchoolRegistered(context: Context): Boolean = AppPreferences.getInstance().getSchoolId(context) != 0

    fun getCurrentCategory(context: Context): WordCategory? =
        prefs(context).getString(KEY_CATEGORY, null)?.let { Gson().fromJson(it, WordCategory::class.java) }

    fun setCurrentCategory(context: Context, category: WordCategory) =
        prefs(context).edit().putString(KEY_CATEGORY, Gson().toJson(category)).apply()

    /** The category being learned, for the screens that open only once one is chosen. */
    fun getSelectedCategory(context: Context): WordCategory = getCurrentCategory(context)!!

    fun getCategory(context: Context): WordCategory = getSelectedCategory(context)

    fun getSelectedRankId(context: Context): Int = getCurrentRankId(context)

    fun hasSchool(context: Context): Boolean = isSchoolRegistered(context)

    fun getCurrentRankId(context: Context): Int = prefs(context).getInt(KEY_RANK, 1)

    fun setCurrentRank(context: Context, rankId: Int) = prefs(context).edit().putInt(KEY_RANK, rankId).apply()

    /** The legacy word list's reads (written from LegacyWordListActivity): the user's name, its list mode ("All" unless set), the rank being learned, whether swiping is off; and the mark that the user's words changed. */
    fun getDisplayName(context: Context): String = getNickname(context)

    fun getWordListMode(context: Context): String = prefs(context).getString(KEY_WORD_LIST_MODE, "All")!!

    fun getSelectedRank(context: Context): Int = getCurrentRankId(context)

    fun isSwipeDisabled(context: Context): Boolean = prefs(context).getBoolean(KEY_SWIPE_DISABLED, false)

    fun onWordsUpdated(context: Context) = prefs(context).edit().putBoolean(KEY_WORDS_UPDATED, true).apply()

    /** The pro explain's discount rows: the first or the second discount offered to this user (kept here, set by no screen yet). */
    fun isFirstDiscount(context: Context): Boolean = prefs(context).getBoolean(KEY_FIRST_DISCOUNT, false)

    fun isSecondDiscount(context: Context): Boolean = prefs(context).getBoolean(KEY_SECOND_DISCOUNT, false)

    /** Whether screens skip their screen event (the study summary's); off unless set. */
    fun shouldSkipScreenEvent(context: Context): Boolean = prefs(context).getBoolean(KEY_SKIP_SCREEN_EVENT, false)

    /** The older settings screen marks a change that its caller has still to take in. */
    fun setPendingChange(context: Context, pending: Boolean) = prefs(context).edit().putBoolean(KEY_PENDING_CHANGE, pending).apply()

    /** The older learn settings' names: the redesign flag, and the daily goal and DalsaRex link the app keeps. */
    fun isRedesignEnabled(context: Context): Boolean = isRedesign(context)

    fun getDailyGoalWordCount(context: Context): Int = AppPreferences.getInstance().getDailyGoal(context)

    fun setDailyGoalWordCount(context: Context, goal: Int) = AppPreferences.getInstance().setDailyGoal(context, goal)

    fun isDalsaRexConnected(context: Context): Boolean = AppPreferences.getInstance().isRegisterDalsaRex(context)

    /** The pro status is the one the app keeps (isPro reads it each time): nothing to refresh here. */
    fun syncProStatus(context: Context) = Unit

    /** The legacy test's study mode (3: the miss test) and the miss test's target, as the drawer sets them. */
    var studyMode: Int = 0
    var missTestTarget: Int = 0

    /** The drawer home's reads and writes (written from DrawerActivity): the push endpoint the server gave, the word editor's lock, the book chosen, the older data's migration, this device and the sign-in. */
    fun hasEndPointArn(context: Context): Boolean = getEndPointArn(context).isNotEmpty()

    fun getEndPointArn(context: Context): String = prefs(context).getString(KEY_END_POINT_ARN, "")!!

    fun isUserGeneratedCategoryLocked(context: Context): Boolean = prefs(context).getBoolean(KEY_UG_LOCKED, false)

    /** Chooses the book of the device's store with this id (its name from there) and starts it at its first rank. */
    fun saveCategorySelection(context: Context, categoryId: Int, resetRank: Boolean) {
        val stored = io.realm.Realm.getDefaultInstance().use { realm -> realm.where(ll.Category::class.java).equalTo("id", categoryId).findFirst()?.name }
        setCurrentCategory(context, WordCategory(stored ?: "", categoryId))
        if (resetRank) setCurrentRank(context, 1)
    }

    fun setLegacyDataMigrated(context: Context, migrated: Boolean) = prefs(context).edit().putBoolean(KEY_LEGACY_MIGRATED, migrated).apply()

    fun saveDeviceInfo(context: Context, info: link.mikan.mikanandroid.domain.model.helper.DeviceInfo) =
        prefs(context).edit().putString(KEY_DEVICE_MODEL, info.model).putString(KEY_DEVICE_OS, info.osVersion).apply()

    fun setSignInCompleted(context: Context, completed: Boolean) = prefs(context).edit().putBoolean(KEY_SIGN_IN_COMPLETED, completed).apply()

    /** The drawer's category tags: the data sync fetches the server's categories (v2/categories) and stores each one the device lacks. */
    fun requestDataSync(context: Context) {
        PrirovexV1ServiceCreator.getService(context).getCategories()
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction { r ->
                        response.categories.orEmpty().filter { fetched -> CategoryUtils.getCategories(r).none { it.id == fetched.id } }.forEach {
                            r.copyToRealm(WordCategory(it.name, it.id, it.displayName, wordCount = it.wordCount, isPro = it.isPro))
                        }
                    }
                }
            }, { it.printStackTrace() })
    }

    fun setWordListType(context: Context, type: String) = prefs(context).edit().putString(KEY_WORD_LIST_TYPE, type).apply()

    fun setStudyMode(context: Context, mode: String) = prefs(context).edit().putString(KEY_STUDY_MODE, mode).apply()

    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    companion object {
        private const val FILE = "drawer_user"
        private const val KEY_CATEGORY = "current_category"
        private const val KEY_RANK = "current_rank"
        private const val KEY_WORD_LIST_MODE = "word_list_mode"
        private const val KEY_SWIPE_DISABLED = "swipe_disabled"
        private const val KEY_WORDS_UPDATED = "words_updated"
        private const val KEY_FIRST_DISCOUNT = "first_discount"
        private const val KEY_SECOND_DISCOUNT = "second_discount"
        private const val KEY_REDESIGN = "redesign"
        private const val KEY_PENDING_CHANGE = "pending_change"
        private const val KEY_SKIP_SCREEN_EVENT = "skip_screen_event"
        private const val KEY_END_POINT_ARN = "end_point_arn"
        private const val KEY_UG_LOCKED = "user_generated_category_locked"
        private const val KEY_LEGACY_MIGRATED = "legacy_data_migrated"
        private const val KEY_DEVICE_MODEL = "device_model"
        private const val KEY_DEVICE_OS = "device_os"
        private const val KEY_SIGN_IN_COMPLETED = "sign_in_completed"
        private const val KEY_WORD_LIST_TYPE = "word_list_type"
        private const val KEY_STUDY_MODE = "study_mode"
        private val shared = UserManager()
        @JvmStatic fun getInstance(): UserManager = shared
    }
}
