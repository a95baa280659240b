/*
 * Builds analytics records for card and choice answers, session start, suspend and finish, chapter
 * exams, the daily-goal view and bookmarks, and hands them to EventTracker. The answer events
 * (card, choices, rank-up test) build a per-word data map, wrap it in buildEventPayload's common
 * user, device and settings envelope, and submit it with EventTracker.recordData. Every other
 * public method builds a flat data map and calls EventTracker.logEvent with an EventAction. All of
 * them except logBookmarkQuestion also attach the remote-config flags from buildExperimentFlags.
 * Settings are read from AppPreferences, SettingsStore and PreferenceSettingsStore at the moment
 * of each call, so an event reflects the settings current when it is logged.
 */
package analytics

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.model.RememberLevel
import app.util.PreferenceSettingsStore
import app.util.RemoteConfigReader
import app.util.SettingsStore
import com.google.firebase.auth.FirebaseAuth
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.isPro
import java.util.Locale

object EventLogger {
    /**
     * Fetched once when the object initializes and reused for the cached counts and tutorial
     * details; other calls in this object fetch AppPreferences.getInstance() again each time.
     */
    private val dataModel = AppPreferences.getInstance()

    /**
     * Returns the three experiment switches as "true"/"false" strings, read fresh on every call,
     * so each event carries the values current at logging time.
     */
    private fun buildExperimentFlags(context: Context): HashMap<String, String> {
        return hashMapOf(
            "enabled_limited_offer_for_brand_new_android" to RemoteConfigReader.isLimitedOfferForBrandNewAndroid(context).toString(),
            "enabled_limited_offer_for_rookie_android" to RemoteConfigReader.isLimitedOfferForRookieAndroid(context).toString(),
            "enabled_redesign_for_android" to AppPreferences.getInstance().isEnableRedesign(context).toString()
        )
    }

    /**
     * Per-word data map shared by the choices and rank-up test answer events; logAnsweredCard
     * builds its own similar map inline with different keys, so a field added here does not reach
     * card answers.
     */
    private fun buildWordEventParams(
        context: Context,
        wordId: String,
        englishText: String,
        result: String,
        displayedAt: Long,
        answeredAt: Long,
        indexOfStudyingWords: Int,
        userChoice: String?,
        studySessionId: String,
        isGeneratedCategory: Boolean,
        choices: List<String>,
        numberOfWordsToStudy: Int
    ): HashMap<String, Any?> {
        // chapter_id and book_id are always written with null, so the keys exist but carry
        // nothing. An unrecognised study mode string gives a null study_type. answered_at is null
        // whenever userChoice is null, while displayed_at is always sent. skip_enabled reflects
        // the current subscription status.
        return hashMapOf(
            "word_id" to wordId,
            "chapter_id" to null,
            "book_id" to null,
            "english_text" to englishText,
            "result" to result,
            "study_type" to when (SettingsStore.getStudyMode(context)) {
                "EnglishToJapanese" -> context.getString(ResourceIds.studyTypeEnglishToJapanese)
                "JapaneseToEnglish" -> context.getString(ResourceIds.studyTypeJapaneseToEnglish)
                "Listening" -> context.getString(ResourceIds.studyTypeListening)
                else -> null
            },
            "studying_word_type" to when (dataModel.getCachedMaxCount()) {
                // The cached max count picks the word filter, and only max count 3 consults the
                // cached min count for a remember level. Example: max 3 with min 2 gives the
                // RememberLevel2 label; max 3 with min 7, or max 5, gives null.
                0 -> context.getString(ResourceIds.studyingWordTypeAll)
                1 -> context.getString(ResourceIds.studyingWordTypeUnlearn)
                2 -> context.getString(ResourceIds.studyingWordTypeNotRemember)
                3 -> when (dataModel.getCachedMinCount()) {
                    0 -> context.getString(ResourceIds.studyingWordTypeRememberLevel0)
                    1 -> context.getString(ResourceIds.studyingWordTypeRememberLevel1)
                    2 -> context.getString(ResourceIds.studyingWordTypeRememberLevel2)
                    3 -> context.getString(ResourceIds.studyingWordTypeRememberLevel3)
                    4 -> context.getString(ResourceIds.studyingWordTypeRememberLevel4)
                    else -> null
                }
                else -> null
            },
            "index_of_studying_words" to indexOfStudyingWords,
            "number_of_words_to_study" to numberOfWordsToStudy,
            "choices" to choices,
            "user_choice" to userChoice,
            "study_session_id" to studySessionId,
            "redsheet_enabled" to SettingsStore.isRedSheetEnabled(context),
            "silent_mode_volume_enabled" to PreferenceSettingsStore.isMannerModeAvailable(context),
            "skip_enabled" to AppPreferences.getInstance().getSubscriptionStatus(context).isPro(),
            "user_generated" to isGeneratedCategory,
            "displayed_at" to displayedAt,
            "answered_at" to if (userChoice != null) answeredAt else null,
        )
    }

    /**
     * Keys from nullable sources (uid, device_id, duid, pro_status) are left out entirely when
     * null, while ab_flags, time_limit and answered_time are always present and may hold null.
     */
    private fun buildEventPayload(
        context: Context,
        bookName: String,
        data: HashMap<String, Any?>,
        action: EventAction,
        answeredTime: Long?,
    ): HashMap<String, Any?> {
        val payload = HashMap<String, Any?>()
        // Taken from the currently signed-in Firebase user; with no signed-in user the uid key is
        // absent.
        val uid = FirebaseAuth.getInstance().currentUser?.uid
        uid?.let { payload["uid"] = it }
        // A fixed literal, so it changes only when this line is edited.
        payload["app_version"] = "7.21.0"
        payload["device_name"] = Build.DEVICE
        payload["os"] = "android"
        payload["os_version"] = Build.VERSION.RELEASE
        EventTracker.adid?.let { payload["device_id"] = it }
        EventTracker.duid?.let { payload["duid"] = it }
        EventTracker.proStatus?.let { payload["pro_status"] = it }
        payload["ab_flags"] = null
        payload["tutorial_category"] = bookName
        payload["tutorial_level"] =
            dataModel.getInitialChoicePurposeDetails(context).name
        // Only the answering actions carry a time limit. Cards use the card timeout, while
        // choices, prirovex test and rank-up test all share the choices limit, and every other action
        // sends null.
        payload["time_limit"] = when (action) {
            EventAction.ANSWERED_CARD -> {
                PreferenceSettingsStore.getTimeoutMillis(context)
            }
            EventAction.ANSWERED_CHOICES -> {
                PreferenceSettingsStore.getChoicesTimeLimit(context)
            }
            EventAction.ANSWERED_PRIROVEX_TEST -> {
                PreferenceSettingsStore.getChoicesTimeLimit(context)
            }
            EventAction.ANSWERED_RANKUP_TEST -> {
                PreferenceSettingsStore.getChoicesTimeLimit(context)
            }
            else -> { null }
        }
        // The difference computed by the calling log method, or null when that method passes null.
        payload["answered_time"] = answeredTime
        // The enum name lowercased, e.g. ANSWERED_CHOICES becomes "answered_choices".
        payload["action"] = action.name.lowercase(Locale.getDefault())
        // Writes into the caller's data map, not a copy, so the map handed in gains this key as a
        // side effect; the value is true only when POST_NOTIFICATIONS is granted.
        data["notification_permission"] = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        payload["data"] = data
        return payload
    }

    /**
     * Unlike the choices path, answered_at and the answered time are always sent here. The data
     * adds incorrect_count and lap_count, but has no choices, user_choice, redsheet_enabled or
     * skip_enabled keys.
     */
    fun logAnsweredCard(
        context: Context,
        bookName: String,
        wordId: String,
        englishText: String,
        result: String,
        displayedAt: Long,
        answeredAt: Long,
        indexOfStudyingWords: Int,
        incorrectCount: Int,
        studySessionId: String,
        isGeneratedCategory: Boolean,
        numberOfWordsToStudy: Int,
        lapCount: Int
    ) {
        val data = hashMapOf<String, Any?>(
            "word_id" to wordId,
            "chapter_id" to null,
            "book_id" to null,
            "english_text" to englishText,
            "result" to result,
            "incorrect_count" to incorrectCount,
            "study_type" to when (SettingsStore.getStudyMode(context)) {
                "EnglishToJapanese" -> context.getString(ResourceIds.studyTypeEnglishToJapanese)
                "JapaneseToEnglish" -> context.getString(ResourceIds.studyTypeJapaneseToEnglish)
                "Listening" -> context.getString(ResourceIds.studyTypeListening)
                else -> null
            },
            "studying_word_type" to when (dataModel.getCachedMaxCount()) {
                0 -> context.getString(ResourceIds.studyingWordTypeAll)
                1 -> context.getString(ResourceIds.studyingWordTypeUnlearn)
                2 -> context.getString(ResourceIds.studyingWordTypeNotRemember)
                3 -> when (dataModel.getCachedMinCount()) {
                    0 -> context.getString(ResourceIds.studyingWordTypeRememberLevel0)
                    1 -> context.getString(ResourceIds.studyingWordTypeRememberLevel1)
                    2 -> context.getString(ResourceIds.studyingWordTypeRememberLevel2)
                    3 -> context.getString(ResourceIds.studyingWordTypeRememberLevel3)
                    4 -> context.getString(ResourceIds.studyingWordTypeRememberLevel4)
                    else -> null
                }
                else -> null
            },
            "index_of_studying_words" to indexOfStudyingWords,
            "number_of_words_to_study" to numberOfWordsToStudy,
            "study_session_id" to studySessionId,
            "user_generated" to isGeneratedCategory,
            "displayed_at" to displayedAt,
            "answered_at" to answeredAt,
            "silent_mode_volume_enabled" to PreferenceSettingsStore.isMannerModeAvailable(context),
            "lap_count" to lapCount,
        )
        // The plain difference of the two timestamps in the caller's unit, e.g. displayedAt 1000
        // and answeredAt 3500 give 2500.
        val answeredSeconds = answeredAt - displayedAt
        EventTracker.recordData(buildEventPayload(context, bookName, data, EventAction.ANSWERED_CARD, answeredSeconds))
    }

    /**
     * Logs a four-choice answer under ANSWERED_CHOICES, which makes buildEventPayload use the
     * choices time limit.
     */
    fun logAnsweredChoices(
        context: Context,
        bookName: String,
        wordId: String,
        englishText: String,
        result: String,
        displayedAt: Long,
        answeredAt: Long,
        indexOfStudyingWords: Int,
        userChoice: String?,
        studySessionId: String,
        isGeneratedCategory: Boolean,
        choices: List<String>,
        numberOfWordsToStudy: Int
    ) {
        // Example: userChoice "apple", displayedAt 2000 and answeredAt 2600 give 600; a null
        // userChoice gives null whatever answeredAt holds.
        val answeredSeconds = if (userChoice != null) { (answeredAt - displayedAt) } else { null }
        EventTracker.recordData(
            buildEventPayload(
                context = context,
                bookName = bookName,
                data =  buildWordEventParams(
                    context = context,
                    wordId = wordId,
                    englishText = englishText,
                    result = result,
                    displayedAt = displayedAt,
                    answeredAt = answeredAt,
                    indexOfStudyingWords = indexOfStudyingWords,
                    userChoice = userChoice,
                    studySessionId = studySessionId,
                    isGeneratedCategory = isGeneratedCategory,
                    choices = choices,
                    numberOfWordsToStudy = numberOfWordsToStudy
                ),
                action = EventAction.ANSWERED_CHOICES,
                answeredTime = answeredSeconds
            )
        )
    }

    /**
     * Same steps as logAnsweredChoices except the action, which tags the event as a rank-up test
     * answer; buildEventPayload still uses the choices time limit.
     */
    fun logAnsweredRankupTest(
        context: Context,
        bookName: String,
        wordId: String,
        englishText: String,
        result: String,
        displayedAt: Long,
        answeredAt: Long,
        indexOfStudyingWords: Int,
        userChoice: String?,
        studySessionId: String,
        isGeneratedCategory: Boolean,
        choices: List<String>,
        numberOfWordsToStudy: Int
    ) {
        val answeredSeconds = if (userChoice != null) { (answeredAt - displayedAt) } else { null }
        EventTracker.recordData(
            buildEventPayload(
                context = context,
                bookName = bookName,
                data = buildWordEventParams(
                    context = context,
                    wordId = wordId,
                    englishText = englishText,
                    result = result,
                    displayedAt = displayedAt,
                    answeredAt = answeredAt,
                    indexOfStudyingWords = indexOfStudyingWords,
                    userChoice = userChoice,
                    studySessionId = studySessionId,
                    isGeneratedCategory = isGeneratedCategory,
                    choices = choices,
                    numberOfWordsToStudy = numberOfWordsToStudy
                ),
                action = EventAction.ANSWERED_RANKUP_TEST,
                answeredTime = answeredSeconds
            )
        )
    }

    /**
     * time is passed through as a Double, and swipedTime is sent under swiped_left_count.
     */
    fun logFinishCards(category: String, rank: Int, wordNum: Int, time: Double, swipedTime: Int,
                       isGeneratedCategory: Boolean, bookId: String, context: Context, relearnStage: Boolean, studyType: RememberLevel?){
        // A null level falls to the else branch and sends an empty string rather than null; a
        // RememberLevel value not listed here would do the same.
        val studyTypeValue = when (studyType) {
            RememberLevel.REMEMBER -> "perfect"
            RememberLevel.ALMOST_REMEMBER -> "certain"
            RememberLevel.HALF_REMEMBER -> "uncertain"
            RememberLevel.NOT_REMEMBER -> "unarchived"
            RememberLevel.UNLEARN -> "new"
            RememberLevel.BOOKMARKED -> "bookmarked"
            RememberLevel.OMAKASE -> "all"
            else -> ""
        }
        // book_id and generated_category are sent here but not in logStartCard, whose map has only
        // category, rank, word count and the generated flag.
        val data = hashMapOf<String, Any?>(
            "category" to category,
            "rank" to rank,
            "word_count" to wordNum,
            "time" to time,
            "swiped_left_count" to swipedTime,
            "generated_category" to isGeneratedCategory,
            "book_id" to bookId,
            "relearn_stage" to relearnStage,
            "study_type" to studyTypeValue,
        )
        EventTracker.logEvent(EventAction.FINISH_CARDS, data, experimentFlags = buildExperimentFlags(context))
    }

    /**
     * wordMetadataCardReadingTime defaults to null and is still written as a key holding null;
     * incorrectWordsRetryCount defaults to 0.
     */
    fun logFinishChoices(category: String, rank: Int, isMockTest: Boolean, wordNum: Int,
                         correctNum: Int,
                         isGeneratedCategory: Boolean, speakOutLoud: Boolean, time: Double, bookId:String, context: Context, relearnStage: Boolean, studyType: RememberLevel?, wordMetadataCardReadingTime: Int? = null, incorrectWordsRetryCount: Int = 0){
        // A separate copy of the mapping in logFinishCards, so a new label must be added to both
        // for the two events to agree.
        val studyTypeValue = when (studyType) {
            RememberLevel.REMEMBER -> "perfect"
            RememberLevel.ALMOST_REMEMBER -> "certain"
            RememberLevel.HALF_REMEMBER -> "uncertain"
            RememberLevel.NOT_REMEMBER -> "unarchived"
            RememberLevel.UNLEARN -> "new"
            RememberLevel.BOOKMARKED -> "bookmarked"
            RememberLevel.OMAKASE -> "all"
            else -> ""
        }
        // test_only carries isMockTest and audio_state carries speakOutLoud.
        val data = hashMapOf<String, Any?>(
            "category" to category,
            "rank" to rank,
            "test_only" to isMockTest,
            "word_count" to wordNum,
            "correct_count" to correctNum,
            "generated_category" to isGeneratedCategory,
            "audio_state" to speakOutLoud,
            "time" to time,
            "book_id" to bookId,
            "relearn_stage" to relearnStage,
            "study_type" to studyTypeValue,
            "word_metadata_card_reading_time" to wordMetadataCardReadingTime,
            "incorrect_words_retry_count" to incorrectWordsRetryCount,
        )
        EventTracker.logEvent(EventAction.FINISH_CHOICES, data, experimentFlags = buildExperimentFlags(context))
    }

    /**
     * Chapter exam completion; difficulty is passed through as a free string.
     */
    fun logFinishUnlockChapterExam(
        context: Context,
        bookId: String,
        chapterName: String,
        bookName: String,
        wordCount: Int,
        correctAnswersCount: Int,
        time: Double,
        remainingWordCountInChapter: Int,
        notRememberedWordCountInChapter: Int,
        difficulty: String
    ) {
        // remainingWordCountInChapter is sent under remembered_word_count_in_chapter.
        val data = hashMapOf<String, Any?>(
            "book_id" to bookId,
            "chapter_name" to chapterName,
            "book_name" to bookName,
            "word_count" to wordCount,
            "correct_count" to correctAnswersCount,
            "time" to time,
            "remembered_word_count_in_chapter" to remainingWordCountInChapter,
            "not_remembered_word_count_in_chapter" to notRememberedWordCountInChapter,
            "difficulty" to difficulty
        )
        EventTracker.logEvent(EventAction.FINISH_UNLOCK_CHAPTER_EXAM, data, experimentFlags = buildExperimentFlags(context))
    }
    fun logQuitUnlockChapterExam(
        context: Context,
        bookId: String,
        chapterName: String,
        bookName: String,
        wordCount: Int,
        correctAnswersCount: Int,
        time: Double
    ) {
        // Uses keys book and chapter, while the start and finish chapter exam events use book_name
        // and chapter_name, and it omits the chapter word counts and difficulty.
        val data = hashMapOf<String, Any?>(
            "book_id" to bookId,
            "book" to bookName,
            "chapter" to chapterName,
            "word_count" to wordCount,
            "correct_count" to correctAnswersCount,
            "time" to time,
        )
        EventTracker.logEvent(EventAction.QUIT_UNLOCK_CHAPTER_EXAM, data, experimentFlags = buildExperimentFlags(context))
    }

    /**
     * The daily goal is read from AppPreferences at logging time, not passed by the caller.
     */
    fun logClearTodayGoalView(context: Context, studyStreak: Int) {
        val data = hashMapOf<String, Any?>(
            "daily_goal" to AppPreferences.getInstance().getDailyGoal(context),
            "study_streak" to studyStreak
        )
        // Logged as an IMPRESSION tagged with the view name, not as a dedicated action.
        EventTracker.logEvent(EventAction.IMPRESSION, data, viewName = "ClearTodayGoalView", experimentFlags = buildExperimentFlags(context))
    }

    fun logStartCard(category:String, rank:Int,wordNum:Int,isGeneratedCategory: Boolean, context: Context){
        val data = hashMapOf<String, Any?>(
            "category" to category,
            "rank" to rank,
            "word_count" to wordNum,
            "generated_category" to isGeneratedCategory
        )
        EventTracker.logEvent(EventAction.START_CARD, data, experimentFlags = buildExperimentFlags(context))
    }

    /**
     * test_only carries isMockTest, matching the key used by the finish and suspend exam events.
     */
    fun logStartExam(category: String, rank: Int, isMockTest: Boolean, wordNum: Int, isGeneratedCategory:Boolean, context: Context){
        val data = hashMapOf<String, Any?>(
            "category" to category,
            "rank" to rank,
            "test_only" to isMockTest,
            "word_count" to wordNum,
            "generated_category" to isGeneratedCategory
        )
        EventTracker.logEvent(EventAction.START_EXAM, data, experimentFlags = buildExperimentFlags(context))
    }

    /**
     * Unlike logStartExam, no test_only or generated_category keys are sent.
     */
    fun logStartRankupExam(category: String, rank: Int, wordNum: Int, context: Context){
        val data = hashMapOf<String, Any?>(
            "category" to category,
            "rank" to rank,
            "word_count" to wordNum,
        )
        EventTracker.logEvent(EventAction.START_RANKUP_EXAM, data, experimentFlags = buildExperimentFlags(context))
    }

    /**
     * swipedLeftCount is sent under the same swiped_left_count key used by logFinishCards.
     */
    fun logSuspendCard(category: String, rank: Int, swipedLeftCount: Int, isGeneratedCategory: Boolean, context: Context){
        val data = hashMapOf<String, Any?>(
            "category" to category,
            "rank" to rank,
            "swiped_left_count" to swipedLeftCount,
            "generated_category" to isGeneratedCategory,)
        EventTracker.logEvent(EventAction.SUSPEND_CARD, data, experimentFlags = buildExperimentFlags(context))
    }

    /**
     * Carries the same keys as the first part of logFinishChoices, without book_id, relearn_stage
     * or study_type.
     */
    fun logSuspendExam(category: String, rank: Int, isMockTest: Boolean, wordNum: Int,
                       correctNum: Int, isGeneratedCategory: Boolean, speakOutLoud: Boolean, time:Double, context: Context){
        val data = hashMapOf<String, Any?>(
            "category" to category,
            "rank" to rank,
            "test_only" to isMockTest,
            "word_count" to wordNum,
            "correct_count" to correctNum,
            "generated_category" to isGeneratedCategory,
            "audio_state" to speakOutLoud,
            "time" to time
        )
        EventTracker.logEvent(EventAction.SUSPEND_EXAM, data, experimentFlags = buildExperimentFlags(context))
    }

    /**
     * Only counts and elapsed time; no generated_category or audio_state keys.
     */
    fun logSuspendRankupExam(category: String, rank: Int, wordNum: Int, correctNum: Int, time:Double, context: Context){
        val data = hashMapOf<String, Any?>(
            "category" to category,
            "rank" to rank,
            "word_count" to wordNum,
            "correct_count" to correctNum,
            "time" to time
        )
        EventTracker.logEvent(EventAction.SUSPEND_RANKUP_EXAM, data, experimentFlags = buildExperimentFlags(context))
    }

    fun logStartUnlockChapterExam(
        context: Context,
        bookId: String,
        chapterName: String,
        bookName: String,
        wordCount: Int,
        difficulty: String,
        isSpecial: Boolean?,
        predictedForecastFromLastTime: String?,
        remainingTicketsCount: Int?
    ) {
        // isSpecial is sent as is_master_test and predictedForecastFromLastTime as
        // previous_learning_chunk_id.
        val data = hashMapOf<String, Any?>(
            "book_id" to bookId,
            "chapter_name" to chapterName,
            "book_name" to bookName,
            "word_count" to wordCount,
            "difficulty" to difficulty
        )
        // Each optional value is added only when non-null, so these keys are absent rather than
        // null, unlike the always-present keys above.
        if (isSpecial != null) { data["is_master_test"] = isSpecial }
        if (predictedForecastFromLastTime != null) { data["previous_learning_chunk_id"] = predictedForecastFromLastTime }
        if (remainingTicketsCount != null) { data["remaining_tickets_count"] = remainingTicketsCount }
        EventTracker.logEvent(EventAction.START_UNLOCK_CHAPTER_EXAM, data, experimentFlags = buildExperimentFlags(context))
    }

    /**
     * Needs no Context, so no experiment flags are built for this event.
     */
    fun logBookmarkQuestion(isAdded: Boolean, learningChunkId: String) {
        val data = hashMapOf<String, Any?>(
            "bookmark_action_type" to if (isAdded) { "add" } else { "delete" },
            "learning_chunk_id" to learningChunkId
        )
        // "answering" is passed positionally as the third logEvent argument, and experimentFlags
        // is left to its default.
        EventTracker.logEvent(EventAction.BOOKMARK_QUESTION, data, "answering")
    }
}
