package link.mikan.mikanandroid.data.model

import android.content.Context
import android.content.SharedPreferences
import app.model.TaskStatus
import app.study.input.SubscriptionStatus
import java.util.UUID

/**
 * The user's and the app's saved state, in one shared-preferences file. One instance for the
 * process ([getInstance]); every call takes the context to reach the file.
 */
class AppPreferences private constructor() {

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun setAppLaunched(context: Context, launched: Boolean) =
        prefs(context).edit().putBoolean("app_launched", launched).apply()

    fun isAppLaunched(context: Context): Boolean = prefs(context).getBoolean("app_launched", false)

    /**
     * Whether this install's user is registered with the backend (its user id is stored): the launcher then only
     * reads the user's info; before that it signs in and creates the user first.
     */
    fun isNewUser(context: Context): Boolean = hasUserId(context)

    fun setShouldUpdateBookDetail(context: Context, shouldUpdate: Boolean) = prefs(context).edit().putBoolean("should_update_book_detail", shouldUpdate).apply()

    /** The last measured download bandwidth in Mbps; 0 before any measurement. */
    fun getBandwidth(context: Context): Double = prefs(context).getFloat("bandwidth_mbps", 0f).toDouble()

    fun setBandwidth(context: Context, mbps: Double) = prefs(context).edit().putFloat("bandwidth_mbps", mbps.toFloat()).apply()

    fun setLatestBandwidthMbps(context: Context, mbps: Int) = setBandwidth(context, mbps.toDouble())

    /** Minutes after a study session at which the one-hour review reminder fires; 20 until chosen. */
    fun getOneHourTotalReviewIntervalMinutes(context: Context): Int = prefs(context).getInt("one_hour_review_interval_minutes", 20)

    /** Called when the last visible activity stops: records when the app went to the background. */
    fun onAppBackground(context: Context) =
        prefs(context).edit().putLong("background_at", System.currentTimeMillis()).apply()

    fun getBackgroundAt(context: Context): Long = prefs(context).getLong("background_at", 0L)

    /** This install's id: made on first use, then kept. */
    fun getOrCreateUuid(context: Context): String {
        val prefs = prefs(context)
        prefs.getString("uuid", null)?.let { return it }
        val uuid = UUID.randomUUID().toString()
        prefs.edit().putString("uuid", uuid).apply()
        return uuid
    }

    fun getSubscriptionStatus(context: Context): SubscriptionStatus =
        SubscriptionStatus.fromRawValue(prefs(context).getString("subscription_status", "free") ?: "free")

    fun setSubscriptionStatus(context: Context, status: SubscriptionStatus) =
        prefs(context).edit().putString("subscription_status", status.rawValue).apply()

    fun isPrirovexTrial(context: Context): Boolean = prefs(context).getBoolean("prirovex_trial", false)

    fun isInFreeTrial(context: Context): Boolean = prefs(context).getBoolean("free_trial", false)

    fun isKingdomEnabled(context: Context): Boolean = prefs(context).getBoolean("kingdom_enabled", false)

    fun isKingdomUser(context: Context): Boolean = prefs(context).getBoolean("kingdom_user", false)

    // the rank-up test's manner-mode notice and the rank its events log
    fun shouldShowMannerDialog(context: Context): Boolean = prefs(context).getBoolean("show_manner_dialog", true)

    fun disableMannerDialog(context: Context) = prefs(context).edit().putBoolean("show_manner_dialog", false).apply()

    fun getSelectedRank(context: Context): Int = prefs(context).getInt("selected_rank", 0)

    /** The last known status of the user's data migration task; UNKNOWN__ when none is known. */
    fun getBraviNexStatus(context: Context): TaskStatus =
        TaskStatus.values().find { it.name == prefs(context).getString("bravinex_status", null) } ?: TaskStatus.UNKNOWN__

    fun setBraviNexStatus(context: Context, status: TaskStatus) =
        prefs(context).edit().putString("bravinex_status", status.name).apply()

    /** The user's name as the result screens, the daily goal and support greet them: the nickname the user gave. */
    fun getUserName(context: Context): String = getNickname(context)

    fun isOneHourReviewScheduled(context: Context, dateKey: String, bookId: String): Boolean =
        prefs(context).getBoolean("one_hour_review_${dateKey}_$bookId", false)

    fun setOneHourReviewScheduled(context: Context, dateKey: String, bookId: String) =
        prefs(context).edit().putBoolean("one_hour_review_${dateKey}_$bookId", true).apply()

    /** Fewer than [MAX_ONE_HOUR_REVIEWS_PER_DAY] one-hour reviews were scheduled on that day. */
    fun canScheduleOneHourReview(context: Context, dateKey: String): Boolean =
        prefs(context).getInt("one_hour_review_count_$dateKey", 0) < MAX_ONE_HOUR_REVIEWS_PER_DAY

    fun incrementOneHourReviewCount(context: Context, dateKey: String) {
        val prefs = prefs(context)
        val key = "one_hour_review_count_$dateKey"
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }

    fun hasUserId(context: Context): Boolean = prefs(context).contains("user_id")

    fun getUserId(context: Context): Int = prefs(context).getInt("user_id", 0)

    fun setUserId(context: Context, userId: Int) = prefs(context).edit().putInt("user_id", userId).apply()

    fun getUuid(context: Context): String = getOrCreateUuid(context)

    fun getLatestBandwidthMbps(context: Context): Double = getBandwidth(context)

    /** The user's key for the study-time service (empty when not linked). */
    fun getUserKeyBrabeBex(context: Context): String = prefs(context).getString("user_key_brabebex", "") ?: ""

    fun setUserKeyBrabeBex(context: Context, userKey: String) = prefs(context).edit().putString("user_key_brabebex", userKey).apply()

    /** Today's studied time (ms, the backend's) when the last learn started: the study-time service gets what was studied since. */
    fun getBrabeBexBaseTime(context: Context): Long = prefs(context).getLong("brabebex_base_time", 0L)

    fun saveBrabeBexBaseTime(context: Context, time: Long) = prefs(context).edit().putLong("brabebex_base_time", time).apply()

    // ---- account: sign-in and the local data a sign-in resets ----
    private fun remove(context: Context, vararg keys: String) =
        prefs(context).edit().apply { keys.forEach { remove(it) } }.apply()

    fun getNickname(context: Context): String = prefs(context).getString("nickname", "") ?: ""

    fun setNickname(context: Context, nickname: String) = prefs(context).edit().putString("nickname", nickname).apply()

    fun hasRegisteredForSchool(context: Context): Boolean = prefs(context).getBoolean("registered_for_school", false)

    fun getPlanType(context: Context): SubscriptionStatus = getSubscriptionStatus(context)

    /** When this user signed up (the last [saveSignupDate]); null before that. */
    fun getSignupDate(context: Context): java.util.Date? =
        prefs(context).getLong("signup_date", 0L).takeIf { it > 0L }?.let { java.util.Date(it) }

    fun saveSignupDate(context: Context) = prefs(context).edit().putLong("signup_date", System.currentTimeMillis()).apply()

    /** The address a sign-in link was last sent to; "" when none. */
    fun getEmailAddress(context: Context): String = prefs(context).getString("email_address", "") ?: ""

    fun setEmailAddress(context: Context, email: String) = prefs(context).edit().putString("email_address", email).apply()

    fun clearEmailAddress(context: Context) = remove(context, "email_address")

    /** How many sign-in mails were sent since the last [clearSendMailExpiration]. */
    fun getSendMailExpirationMillis(context: Context): Long = prefs(context).getLong("send_mail_count", 0L)

    fun saveSendMailExpiration(context: Context) =
        prefs(context).edit().putLong("send_mail_count", getSendMailExpirationMillis(context) + 1).apply()

    fun clearSendMailExpiration(context: Context) = remove(context, "send_mail_count")

    fun isLastActionLogin(context: Context): Boolean = prefs(context).getBoolean("last_action_login", false)

    fun setLastActionIsLogin(context: Context, isLogin: Boolean) =
        prefs(context).edit().putBoolean("last_action_login", isLogin).apply()

    fun disableSyncOfflineData(context: Context) = prefs(context).edit().putBoolean("sync_offline_data", false).apply()

    fun resetUserIdAndUuid(context: Context) = remove(context, "user_id", "uuid")

    fun clearFetchInAppsItems(context: Context) = remove(context, "fetch_in_apps_items")

    fun clearSubscriptionData(context: Context) = remove(context, "subscription_status", "prirovex_trial", "free_trial")

    fun clearStudySettings(context: Context) = remove(context, "study_settings")

    fun clearLastAudioIndex(context: Context) = remove(context, "last_audio_index")

    // the audio player's last track of an album (1-based over all its sections, as a string); "1" before any
    fun getLastAudioIndex(context: Context, albumId: String): String =
        prefs(context).getString("last_audio_index", null)?.takeIf { it.startsWith("$albumId=") }?.substringAfter('=') ?: "1"

    fun saveLastAudioIndex(context: Context, albumId: String, index: String) =
        prefs(context).edit().putString("last_audio_index", "$albumId=$index").apply()

    fun clearStudyMode(context: Context) = remove(context, "study_mode")

    fun clearStudyFormat(context: Context) = remove(context, "study_format")

    fun clearLastSelectedChapterIds(context: Context) = remove(context, "last_selected_chapter_ids")

    fun resetUsedBookId(context: Context) = remove(context, "used_book_id")

    fun clearUsedBookId(context: Context) = remove(context, "used_book_ids")

    fun clearMyWordBookLatestUsed(context: Context) = remove(context, "my_word_book_latest_used")

    fun clearLatestPostedOtherServiceData(context: Context) = remove(context, "latest_posted_other_service_data")

    fun clearLatestPostedStudyTimes(context: Context) = remove(context, "latest_posted_study_times")

    fun clearOneHourReviewData(context: Context) =
        prefs(context).edit().apply { prefs(context).all.keys.filter { it.startsWith("one_hour_review") && it != "one_hour_review_interval_minutes" }.forEach { remove(it) } }.apply()

    fun clearAll(context: Context) = prefs(context).edit().clear().apply()

    // onboard: the daily goal picked at onboarding
    fun getDailyGoal(context: Context): Int = prefs(context).getInt("daily_goal", 0)

    fun setDailyGoal(context: Context, dailyGoal: Int) = prefs(context).edit().putInt("daily_goal", dailyGoal).apply()

    // subscribe: purchase screen state
    fun getInitialChoicePurpose(context: Context): Genre =
        runCatching { Genre.valueOf(prefs(context).getString("initial_choice_purpose", null) ?: "NONE") }.getOrDefault(Genre.NONE)

    fun saveStartSubscriptionDate(context: Context) =
        prefs(context).edit().putLong("start_subscription_date", System.currentTimeMillis()).apply()

    fun setPrirovexTrial(context: Context, isTrial: Boolean) = prefs(context).edit().putBoolean("prirovex_trial", isTrial).apply()

    fun setSubscriptionStatus(context: Context, rawValue: String) =
        setSubscriptionStatus(context, SubscriptionStatus.fromRawValue(rawValue))

    fun getSubscriptionExpiresTime(context: Context): Long = prefs(context).getLong("subscription_expires_time", 0L)

    fun setSubscriptionExpiresTime(context: Context, expiresUnixTimeMs: Long?) =
        prefs(context).edit().putLong("subscription_expires_time", expiresUnixTimeMs ?: 0L).apply()

    fun clearSubscriptionStatusAndExpiry(context: Context) = remove(context, "subscription_status", "subscription_expires_time")

    fun isFreeTrialUser(context: Context): Boolean = isInFreeTrial(context)

    /** A trial set for a user with no signup date recorded (one registered by the settings) starts now: the limited offer counts from [getSignupDate]. */
    fun setFreeTrial(context: Context, isFreeTrial: Boolean) = prefs(context).edit().putBoolean("free_trial", isFreeTrial)
        .apply { if (isFreeTrial && getSignupDate(context) == null) putLong("signup_date", System.currentTimeMillis()) }.apply()

    fun isShowFreeTrialExpiredScreen(context: Context): Boolean = prefs(context).getBoolean("free_trial_expired_screen_shown", false)
    // the free trial expired notice marks itself shown (read by isShowFreeTrialExpiredScreen)
    fun setShowPrirovexFreeTrialExpiredScreen(context: Context, isShown: Boolean) = prefs(context).edit().putBoolean("free_trial_expired_screen_shown", isShown).apply()

    fun isLimitedOfferAvailable(context: Context): Boolean = prefs(context).getBoolean("limited_offer_available", false)

    fun setLifetimeUser(context: Context, isLifetime: Boolean) = prefs(context).edit().putBoolean("lifetime_user", isLifetime).apply()

    fun getFlag(context: Context): Boolean = prefs(context).getBoolean("subscribe_prompt", false)

    fun setFlag(context: Context, isShow: Boolean) = prefs(context).edit().putBoolean("subscribe_prompt", isShow).apply()

    fun setSelectedRankType(context: Context, rate: String) = prefs(context).edit().putString("selected_rank_type", rate).apply()

    fun getBusinessCampaignLastShownDate(context: Context): java.time.LocalDate? =
        prefs(context).getString("business_campaign_last_shown_date", null)?.let { java.time.LocalDate.parse(it) }
    // the campaign sheet of the word book detail: shown once, then its flag is stored
    fun isResetFlagEwYearCampaign2025(context: Context): Boolean = prefs(context).getBoolean("new_year_campaign_dialog_disabled", false)
    fun disableNewYearCampaignDialog(context: Context) = prefs(context).edit().putBoolean("new_year_campaign_dialog_disabled", true).apply()
    // the word book detail's chapter and book achievement screens: each shows once
    fun shouldShowChapterAchieve(context: Context, chapterName: String): Boolean = !prefs(context).getBoolean("chapter_achieve_shown_$chapterName", false)
    fun setChapterAchieveShown(context: Context, chapterName: String) = prefs(context).edit().putBoolean("chapter_achieve_shown_$chapterName", true).apply()
    fun shouldShowBookAchieve(context: Context, bookId: String): Boolean = !prefs(context).getBoolean("book_achieve_shown_$bookId", false)
    fun setBookAchieveShown(context: Context, bookId: String) = prefs(context).edit().putBoolean("book_achieve_shown_$bookId", true).apply()
    // ---- account: what setup stores from the backend ----
    fun hasNickname(context: Context): Boolean = getNickname(context).isNotEmpty()

    fun setQualification(context: Context, qualification: String) =
        prefs(context).edit().putString("qualification", qualification).apply()

    fun setIconName(context: Context, iconName: String?) = prefs(context).edit().putString("icon_name", iconName).apply()

    /** Null (unknown) leaves the stored value as it is. */
    fun setRegisteredForSchool(context: Context, registered: Boolean?) {
        registered?.let { prefs(context).edit().putBoolean("registered_for_school", it).apply() }
    }

    fun getSchoolId(context: Context): Int = prefs(context).getInt("school_id", 0)

    fun setSchoolId(context: Context, schoolId: Int) = prefs(context).edit().putInt("school_id", schoolId).apply()

    fun getSchoolName(context: Context): String? = prefs(context).getString("school_name", null)

    fun setSchoolName(context: Context, name: String?) = prefs(context).edit().putString("school_name", name).apply()

    fun isFetchInAppsItems(context: Context): Boolean = prefs(context).getBoolean("fetch_in_apps_items", false)

    fun enableFetchInAppsItems(context: Context) = prefs(context).edit().putBoolean("fetch_in_apps_items", true).apply()

    fun isLifetimeUser(context: Context): Boolean = prefs(context).getBoolean("lifetime_user", false)

    fun setLimitedOfferAvailable(context: Context, available: Boolean) =
        prefs(context).edit().putBoolean("limited_offer_available", available).apply()

    // Books in use on the home screen (empty = none chosen yet).
    fun getUsedBookId(context: Context): String = prefs(context).getString("used_book_id", "") ?: ""
    fun getToeicBookId(context: Context): String = prefs(context).getString("toeic_book_id", "") ?: ""
    fun getCurrentBookId(context: Context): String = prefs(context).getString("current_book_id", "") ?: ""
    fun setCurrentBookId(context: Context, id: String) = prefs(context).edit().putString("current_book_id", id).apply()
    fun getCurrentCategoryId(context: Context): String = prefs(context).getString("current_category_id", "") ?: ""
    fun setCurrentCategoryId(context: Context, id: String) = prefs(context).edit().putString("current_category_id", id).apply()
    fun isMyWordBookLatestUsed(context: Context): Boolean = prefs(context).getBoolean("my_word_book_latest_used", false)
    fun setMyWordBookLatestUsed(context: Context, flag: Boolean) =
        prefs(context).edit().putBoolean("my_word_book_latest_used", flag).apply()

    /** Title of the recommended shelf on the home screen. */
    data class RecommendShelf(val text: String)
    fun getRecommendShelf(context: Context): RecommendShelf =
        RecommendShelf(prefs(context).getString("recommend_shelf", null) ?: context.getString(link.mikan.mikanandroid.R.string.home_recommend_shelf))

    /** The purpose and its level picked at onboarding (NONE until picked). */
    fun setInitialChoicePurpose(context: Context, genre: Genre) =
        prefs(context).edit().putString("initial_choice_purpose", genre.name).apply()
    fun getInitialChoicePurposeDetails(context: Context): Level =
        Level.entries.firstOrNull { it.name == prefs(context).getString("initial_choice_purpose_details", null) } ?: Level.NONE
    fun setInitialChoicePurposeDetails(context: Context, level: Level) =
        prefs(context).edit().putString("initial_choice_purpose_details", level.name).apply()

    fun disableNotificationPermissionDialog(context: Context) =
        prefs(context).edit().putBoolean("notification_permission_dialog", false).apply()

    /** Whether the migration feature was switched off for this user. */
    fun isFeatureDisabled(context: Context): Boolean = prefs(context).getBoolean("feature_disabled", false)

    /** The label of the level the user studies at, as the completion title shows it ("" when unset). */
    fun getLabel(context: Context): String = prefs(context).getString("level_label", "") ?: ""

    /** Whether the user has chosen a prefecture (the settings screen stores it). */
    fun isPrefectureSelected(context: Context): Boolean = prefs(context).contains("prefecture")

    /** Whether the how-to-learn sheet of the quick (syunkan) mode is still to be shown. */
    fun setShowSyunkanHowToLearn(context: Context, show: Boolean) =
        prefs(context).edit().putBoolean("show_syunkan_how_to_learn", show).apply()

    // ---- settings: switches and the class year the settings screens keep ----
    /** What was last posted to the study-record service today (words, time); null before any post. */
    fun getLatestPostedOtherServiceData(context: Context): app.dalsarex.PostRecordToDalsaRexViewModel.PostDalsaRexRecord? =
        prefs(context).getString("latest_posted_other_service_data", null)?.split(",")?.let {
            app.dalsarex.PostRecordToDalsaRexViewModel.PostDalsaRexRecord(it[1].toLong(), it[0].toInt(), 0)
        }

    fun setLatestPostedOtherServiceData(context: Context, numberOfWords: Int, studiedTimeMs: Long) =
        prefs(context).edit().putString("latest_posted_other_service_data", "$numberOfWords,$studiedTimeMs").apply()

    /** The study format's name (app.model.StudyFormat) picked on the learning settings screen. */
    fun setStudyFormat(context: Context, studyFormat: String) = prefs(context).edit().putString("study_format", studyFormat).apply()

    fun isRegisterDalsaRex(context: Context): Boolean = prefs(context).getBoolean("register_dalsarex", false)

    fun setRegisterDalsaRex(context: Context, registered: Boolean) =
        prefs(context).edit().putBoolean("register_dalsarex", registered).apply()

    fun hasClassYear(context: Context): Boolean = prefs(context).contains("class_year")

    fun getClassYear(context: Context): Int = prefs(context).getInt("class_year", 0)

    fun setClassYear(context: Context, classYear: Int) = prefs(context).edit().putInt("class_year", classYear).apply()

    fun isNotificationSmartReminder(context: Context): Boolean = prefs(context).getBoolean("notification_smart_reminder", true)

    fun setNotificationSmartReminder(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean("notification_smart_reminder", enabled).apply()

    fun isNotificationVariousInfo(context: Context): Boolean = prefs(context).getBoolean("notification_various_info", true)

    fun setNotificationVariousInfo(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean("notification_various_info", enabled).apply()

    // ---- toeic: the practice screens' explanation settings and study marks ----
    fun getAutoDescriptionShow(context: Context): String = prefs(context).getString("auto_description_show", "") ?: ""
    fun setAutoDescriptionShow(context: Context, key: String) = prefs(context).edit().putString("auto_description_show", key).apply()
    fun shouldShowInitialExplainDialog(context: Context): Boolean = prefs(context).getBoolean("initial_explain_dialog", true)
    fun disableInitialExplainDialog(context: Context) = prefs(context).edit().putBoolean("initial_explain_dialog", false).apply()
    fun getDontShowPlayAudioCaution(context: Context): Boolean = prefs(context).getBoolean("dont_show_play_audio_caution", false)
    fun setDontShowPlayAudioCaution(context: Context, value: Boolean) = prefs(context).edit().putBoolean("dont_show_play_audio_caution", value).apply()
    // written from PersonalizeToeicTestActivity's call: the next remote user fetch is forced
    fun setShouldForceFetchRemoteUser(context: Context, value: Boolean) = prefs(context).edit().putBoolean("should_force_fetch_remote_user", value).apply()
    fun setLastSelectedChapterId(context: Context, bookId: String, unitId: String) =
        prefs(context).edit().putString("last_selected_chapter_id_$bookId", unitId).apply()
    fun setToeicBookStudiedAt(context: Context, bookId: String, epochMillis: Long) =
        prefs(context).edit().putLong("toeic_book_studied_at_$bookId", epochMillis).apply()
    fun getProficiency(context: Context): String? = prefs(context).getString("proficiency", null)
    // whether the L1, L2, L3, L4 and L5 courses start their audio when their units load (once per screen)
    fun shouldInitialAudioLoadL3(context: Context): Boolean = prefs(context).getBoolean("initial_audio_load_l3", true)
    fun setShouldInitialAudioLoadL3(context: Context, value: Boolean) = prefs(context).edit().putBoolean("initial_audio_load_l3", value).apply()
    fun shouldInitialAudioLoadL1(context: Context): Boolean = prefs(context).getBoolean("initial_audio_load_l1", true)
    fun setShouldInitialAudioLoadL1(context: Context, value: Boolean) = prefs(context).edit().putBoolean("initial_audio_load_l1", value).apply()
    fun shouldInitialAudioLoadL4(context: Context): Boolean = prefs(context).getBoolean("initial_audio_load_l4", true)
    fun setShouldInitialAudioLoadL4(context: Context, value: Boolean) = prefs(context).edit().putBoolean("initial_audio_load_l4", value).apply()
    fun shouldInitialAudioLoadL5(context: Context): Boolean = prefs(context).getBoolean("initial_audio_load_l5", true)
    fun setShouldInitialAudioLoadL5(context: Context, value: Boolean) = prefs(context).edit().putBoolean("initial_audio_load_l5", value).apply()
    fun shouldInitialAudioLoadL6(context: Context): Boolean = prefs(context).getBoolean("initial_audio_load_l6", true)
    fun setShouldInitialAudioLoadL6(context: Context, value: Boolean) = prefs(context).edit().putBoolean("initial_audio_load_l6", value).apply()
    fun shouldInitialAudioLoadL7(context: Context): Boolean = prefs(context).getBoolean("initial_audio_load_l7", true)
    fun setShouldInitialAudioLoadL7(context: Context, value: Boolean) = prefs(context).edit().putBoolean("initial_audio_load_l7", value).apply()
    fun shouldInitialAudioLoadL2(context: Context): Boolean = prefs(context).getBoolean("initial_audio_load_l2", true)
    fun setShouldInitialAudioLoadL2(context: Context, value: Boolean) = prefs(context).edit().putBoolean("initial_audio_load_l2", value).apply()

    // support metadata the my-page repository reads
    fun getStartSubscriptionDate(context: Context): String? =
        prefs(context).getLong("start_subscription_date", 0L).takeIf { it > 0L }?.let { java.util.Date(it).toString() }
    fun isEnableRedesign(context: Context): Boolean = prefs(context).getBoolean("enable_redesign", true)
    fun isNewDbEnabledStatus(context: Context): Boolean = prefs(context).getBoolean("new_db_enabled", false)

    // the Python API's auth token; the debug screen's server-time override, epoch ms
    fun getAuthToken(context: Context): String = prefs(context).getString("auth_token", "") ?: ""
    fun getForceServerTimeCustom(context: Context): Long = prefs(context).getLong("force_server_time_custom", 0L)
    fun isEnableForceServerTimeCustom(context: Context): Boolean = prefs(context).getBoolean("force_server_time_custom_enabled", false)

    // the test-setting sheet's options, the daily goal screen's counts
    fun isDisplayedJapaneseWithoutTapping(context: Context): Boolean = prefs(context).getBoolean("auto_showed", false)
    fun setAutoShowed(context: Context, isShowed: Boolean) = prefs(context).edit().putBoolean("auto_showed", isShowed).apply()
    fun getAutoWordMetadataShow(context: Context): String = prefs(context).getString("auto_word_metadata_show", "") ?: ""
    fun setAutoWordMetadataShow(context: Context, key: String) = prefs(context).edit().putString("auto_word_metadata_show", key).apply()
    // the sessions' mode (cards, four choices, sentences), kept apart from SettingsStore's question direction, which the quiz reads
    fun getStudyMode(context: Context): app.model.StudyMode? = prefs(context).getString("learn_study_mode", null)?.let(app.model.StudyMode::fromName)
    fun setStudyMode(context: Context, mode: app.model.StudyMode) = prefs(context).edit().putString("learn_study_mode", mode.name).apply()
    fun getStreakDays(context: Context): Int = prefs(context).getInt("streak_days", 0)
    fun getGoalCount(context: Context): Int = prefs(context).getInt("goal_count", 10)
    // the word filter of the study in progress as the events read it (max count 0 all, 1 unlearned,
    // 2 not remembered, 3 the remember level in min count); kept in memory
    private var cachedMaxCount = 0
    private var cachedMinCount = 0
    fun getCachedMaxCount(): Int = cachedMaxCount
    fun getCachedMinCount(): Int = cachedMinCount

    // the four-choice quiz: its streak, the word-explanation guide and dialogs, the study format
    fun getContinuousCorrectCount(context: Context): Int = prefs(context).getInt("continuous_correct_count", 0)
    fun setContinuousCorrectCount(context: Context, count: Int) = prefs(context).edit().putInt("continuous_correct_count", count).apply()
    fun isWordMetadataGuideMode(context: Context): Boolean = prefs(context).getBoolean("word_metadata_guide_mode", true)
    fun disableWordMetadataGuideMode(context: Context) = prefs(context).edit().putBoolean("word_metadata_guide_mode", false).apply()
    fun shouldShowWordMetadataDialog(context: Context): Boolean = prefs(context).getBoolean("word_metadata_dialog", true)
    fun disableWordMetadataDialog(context: Context) = prefs(context).edit().putBoolean("word_metadata_dialog", false).apply()
    fun shouldShowBookmarkDialog(context: Context): Boolean = prefs(context).getBoolean("bookmark_dialog", true)
    fun disableBookmarkDialog(context: Context) = prefs(context).edit().putBoolean("bookmark_dialog", false).apply()
    fun getStudyFormat(context: Context): app.model.StudyFormat =
        app.model.StudyFormat.entries.firstOrNull { it.name == prefs(context).getString("study_format", null) } ?: app.model.StudyFormat.entries.first()
    fun getLearnWordCountForTotalReview(context: Context): Int = prefs(context).getInt("learn_word_count_for_total_review", 10)
    fun getTotalReviewWhenLastStudied(context: Context): Boolean = prefs(context).getBoolean("total_review_when_last_studied", false)
    /** Whether the in-app review request is due (the quiz then shows its how-to first). */
    fun isPeriodForInAppReview(context: Context): Boolean = prefs(context).getBoolean("period_for_in_app_review", false)
    // (the four-choice result: the one-hour total review setting, the My words added dialog, ad removal)
    fun isOneHourTotalReviewEnabled(context: Context): Boolean = prefs(context).getBoolean("one_hour_total_review_enabled", true)
    fun setOneHourTotalReviewEnabled(context: Context, enabled: Boolean) = prefs(context).edit().putBoolean("one_hour_total_review_enabled", enabled).apply()
    fun setOneHourTotalReviewIntervalMinutes(context: Context, minutes: Int) = prefs(context).edit().putInt("one_hour_review_interval_minutes", minutes).apply()
    /** The prompt to set the one-hour total review shows once a day, until it is set. */
    fun shouldShowOneHourTotalReviewPrompt(context: Context): Boolean =
        prefs(context).getString("one_hour_total_review_set_date", "") != java.time.LocalDate.now().toString()
    fun saveOneHourTotalReviewSetAt(context: Context) =
        prefs(context).edit().putString("one_hour_total_review_set_date", java.time.LocalDate.now().toString()).apply()
    fun setShouldRefreshTotalReview(context: Context, value: Boolean) = prefs(context).edit().putBoolean("should_refresh_total_review", value).apply()
    /** The dialog telling that a word went to My words shows for the first word added only. */
    fun shouldShowMyWordsAddedDialog(context: Context): Boolean = prefs(context).getInt("my_words_added_count", 0) == 0
    fun incrementMyWordsAddedCount(context: Context) =
        prefs(context).edit().putInt("my_words_added_count", prefs(context).getInt("my_words_added_count", 0) + 1).apply()
    fun isAdRemoved(context: Context): Boolean = prefs(context).getBoolean("ad_removed", false)
    // (the store review request: the first result asks at once, later ones by the days since the last ask)
    fun setPeriodForInAppReview(context: Context, value: Boolean) = prefs(context).edit().putBoolean("period_for_in_app_review", value).apply()
    fun getShowReviewLastDay(context: Context, default: String): String = prefs(context).getString("show_review_last_day", default) ?: default
    fun setShowReviewLastDay(context: Context, day: String) = prefs(context).edit().putString("show_review_last_day", day).apply()
    fun isShowedReviewDialogFirst(context: Context): Boolean = prefs(context).getBoolean("review_dialog_first", true)
    fun disableReviewDialogFirst(context: Context) = prefs(context).edit().putBoolean("review_dialog_first", false).apply()
    // whether the question detail opens the outside dictionary page by itself
    fun isAutoOpenWeblio(context: Context): Boolean = prefs(context).getBoolean("auto_open_weblio", false)
    fun setAutoOpenWeblio(context: Context, value: Boolean) = prefs(context).edit().putBoolean("auto_open_weblio", value).apply()

    // the practice book detail view model: the achievement screens shown again after a reset, the chapter
    // last chosen and the remember level per book, the business campaign dialog, the review states a detail clears
    fun updateShowBookAchieveMaster(context: Context, bookId: String, show: Boolean) =
        prefs(context).edit().putBoolean("book_achieve_shown_$bookId", !show).apply()
    fun updateShowChapterAchieveMaster(context: Context, chapterName: String, show: Boolean) =
        prefs(context).edit().putBoolean("chapter_achieve_shown_$chapterName", !show).apply()
    fun getSelectedChapterId(context: Context, bookId: String): String? = prefs(context).getString("last_selected_chapter_id_$bookId", null)
    fun getProficiency(context: Context, bookId: String): String = prefs(context).getString("proficiency_$bookId", "") ?: ""
    fun setProficiency(context: Context, bookId: String, proficiency: String) = prefs(context).edit().putString("proficiency_$bookId", proficiency).apply()
    fun isBusinessCampaignShown(context: Context): Boolean = prefs(context).getBoolean("business_campaign_shown", false)
    fun clearBusinessCampaignShown(context: Context) = remove(context, "business_campaign_shown")
    fun shouldShowBusinessCampaignDialog(context: Context): Boolean = !isBusinessCampaignShown(context)
    fun getBusinessCampaignDialogStep(context: Context): Int = prefs(context).getInt("business_campaign_dialog_step", 0)
    fun resetBusinessCampaignDialogStep(context: Context) = remove(context, "business_campaign_dialog_step")
    fun isPracticeOptionA(context: Context): Boolean = prefs(context).getBoolean("practice_option_a", false)
    fun isPracticeOptionB(context: Context): Boolean = prefs(context).getBoolean("practice_option_b", false)
    fun updateEbookReviewStatus(context: Context, status: String) = prefs(context).edit().putString("ebook_review_status", status).apply()
    fun setLatestChapterBookId(context: Context, bookId: String) = prefs(context).edit().putString("latest_chapter_book_id", bookId).apply()
    fun updateMyWordReviewState(context: Context, isReviewing: Boolean) = prefs(context).edit().putBoolean("my_word_review_state", isReviewing).apply()

    // the learning history: its chart's grid step, 0 for none; the day whose study summary was saved
    fun getChartStepSize(context: Context): Int = prefs(context).getInt("chart_step_size", 0)
    fun shouldSendSummary(context: Context): Boolean =
        prefs(context).getString("summary_date", null) != java.time.LocalDate.now().toString()
    fun setSummaryDate(context: Context, date: String) = prefs(context).edit().putString("summary_date", date).apply()
    companion object {
        private const val FILE = "app_preferences"
        const val MAX_ONE_HOUR_REVIEWS_PER_DAY = 3

        private val shared by lazy { AppPreferences() }

        @JvmStatic
        fun getInstance(): AppPreferences = shared

        @get:JvmName("instance")
        val instance: AppPreferences get() = shared
    }
}
