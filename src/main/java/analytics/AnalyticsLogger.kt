/*
 * Turns user actions on study screens into analytics events. Each function either builds a
 * property map from its arguments or passes null, then makes exactly one EventTracker.trackEvent
 * call with an EventAction, a screen location and, for most taps, a target. The object keeps no
 * state, so calls are independent and may come in any order. A nullable argument is either stored
 * as a null value in the map or swapped for an empty string, depending on the function.
 */
package analytics

object AnalyticsLogger {

    /**
     * legacyCategoryId has a default but sits before the required questionTypeId and time. A
     * caller that leaves it out must pass those later arguments by name.
     */
    fun logSegueFromQuestionDetails(
        bookId: String,
        generatedCategory: Boolean,
        legacyCategoryId: Int? = null,
        questionTypeId: String?,
        time: Long,
    ) {
        // legacyCategoryId and questionTypeId may be null, so the map's values are typed Any? and
        // a null is stored under its key rather than the key being left out.
        val properties = hashMapOf(
            "book_id" to bookId,
            "generated_category" to generatedCategory,
            "legacy_category_id" to legacyCategoryId,
            "question_type_id" to questionTypeId,
            "time" to time,
        )
        EventTracker.trackEvent(EventAction.SEGUE_FROM_QUESTION_DETAILS, properties, "question_details")
    }

    fun logSegueFromQuestionList(
        bookId: String,
        chapterId: String,
        generatedCategory: Boolean,
        legacyCategoryId: Int? = null,
        time: Long,
    ) {
        val properties = hashMapOf(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "generated_category" to generatedCategory,
            "legacy_category_id" to legacyCategoryId,
            "time" to time,
        )
        // Reports the question list as location with no target, unlike the tap events that follow.
        EventTracker.trackEvent(EventAction.SEGUE_FROM_QUESTION_LIST, properties, "question_list")
    }

    fun logStartSentenceExam(
        bookId: String,
        chapterId: String?,
        chapterName: String,
        studyTarget: String,
        relearnStage: Boolean,
    ) {
        // A null chapterId becomes "", so chapter_id is always present as a string. The same
        // properties are used by logStartExercise, which differs only in its EventAction.
        val properties = hashMapOf(
            "book_id" to bookId,
            "chapter_id" to (chapterId ?: ""),
            "chapter_name" to chapterName,
            "study_target" to studyTarget,
            "relearn_stage" to relearnStage,
        )
        EventTracker.trackEvent(EventAction.START_SENTENCE_EXAM, properties, "book_study_setting")
    }

    fun logChangeProficiency(wordId: String) {
        val properties = hashMapOf(
            "word_id" to wordId,
        )
        // Properties, location and target are passed by position here, in the order trackEvent
        // takes them.
        EventTracker.trackEvent(
            EventAction.CLICK,
            properties,
            "word_details",
            "change_proficiency_button"
        )
    }

    fun logAddToFavorite(bookId: String) {
        val properties = hashMapOf(
            "book_id" to bookId,
        )
        EventTracker.trackEvent(EventAction.CLICK, properties, "book_detail", "add_to_favorite")
    }

    fun logOpenAudioPlayer(bookId: String) {
        val properties = hashMapOf(
            "book_id" to bookId,
        )
        EventTracker.trackEvent(EventAction.CLICK, properties, "book_detail", "audio_player_album")
    }

    fun logOpenReader(downloadStatus: String) {
        val properties = hashMapOf(
            "download_status" to downloadStatus,
        )
        EventTracker.trackEvent(EventAction.CLICK, properties, "book_detail", "book_reader")
    }

    /**
     * The boolean is sent as a word: true gives "add" and false gives "delete". learning_chunk_id
     * is always sent as an empty string.
     */
    fun logBookmarkQuestion(bookmarkAdded: Boolean) {
        val properties = hashMapOf(
            "bookmark_action_type" to if (bookmarkAdded) "add" else "delete",
            "learning_chunk_id" to "",
        )
        EventTracker.trackEvent(EventAction.BOOKMARK_QUESTION, properties, "question_list")
    }

    fun logCancelDownload() {
        // No property map is built, so location and target are passed by name and the properties
        // argument keeps its default.
        EventTracker.trackEvent(EventAction.CLICK, location = "book_detail", target = "cancel_download_book")
    }

    fun logDeleteFromFavorite(bookId: String) {
        val properties = hashMapOf(
            "book_id" to bookId,
        )
        EventTracker.trackEvent(EventAction.CLICK, properties, "book_detail", "delete_from_favorite")
    }

    fun logEditGeneratedCategory() {
        EventTracker.trackEvent(
            EventAction.CLICK,
            location = "book_detail",
            target = "edit_generated_category"
        )
    }

    fun logStartDownload() {
        EventTracker.trackEvent(EventAction.CLICK, location = "book_detail", target = "start_download_book")
    }

    /**
     * Shares location and target with logShowDetailButtonImpression. Only the EventAction (CLICK
     * here, IMPRESSION there) tells the tap from the display.
     */
    fun logShowDetailButton() {
        EventTracker.trackEvent(
            EventAction.CLICK,
            location = "book_detail",
            target = "book_detail_lock_show_detail_button"
        )
    }

    fun logPlayAudio(bookId: String, chapterId: String) {
        val properties = hashMapOf(
            "book_id" to bookId,
            "chapter_id" to chapterId,
        )
        EventTracker.trackEvent(EventAction.CLICK, properties, "question_list", "play_audio")
    }

    fun logBookDetailImpression(bookId: String) {
        val properties = hashMapOf(
            "book_id" to bookId,
        )
        // An impression carries only a location. The book id goes in properties, not in a target.
        EventTracker.trackEvent(EventAction.IMPRESSION, properties, "book_detail")
    }

    fun logBookDetailTabImpression(
        tabName: String,
        bookId: String,
        bookType: String,
    ) {
        val properties = hashMapOf(
            "book_id" to bookId,
            "tab_name" to tabName,
            "book_type" to bookType,
        )
        EventTracker.trackEvent(EventAction.IMPRESSION, properties, "book_detail_tab")
    }

    fun logWifiAlert() {
        EventTracker.trackEvent(
            EventAction.IMPRESSION,
            location = "book_detail",
            target = "alert_not_connected_wifi"
        )
    }

    fun logSeasonalBannerImpression() {
        // Every call sends the same fixed banner_image value and takes no arguments.
        val properties = hashMapOf(
            "banner_image" to "seasonal_campaign",
        )
        EventTracker.trackEvent(EventAction.IMPRESSION, properties, "book_detail", "interstitial")
    }

    fun logStudySettingImpression(
        bookId: String,
        chapterId: String?,
        chapterName: String?,
        caller: String,
    ) {
        // Both chapterId and chapterName fall back to "" when null, so the four keys are always
        // present. caller is passed through unchanged.
        val properties = hashMapOf(
            "book_id" to bookId,
            "chapter_id" to (chapterId ?: ""),
            "chapter_name" to (chapterName ?: ""),
            "caller" to caller,
        )
        EventTracker.trackEvent(EventAction.IMPRESSION, properties, "book_study_setting")
    }

    /** Written from its caller (the question detail): the word's pronunciation was played. */
    fun logWordAudioPlayed(wordId: String) {
        EventTracker.trackEvent(EventAction.CLICK, hashMapOf("word_id" to wordId), "word_details", "play_audio")
    }

    fun logWordDetailsImpression(
        bookId: String,
        wordId: String,
        kind: String,
    ) {
        val properties = hashMapOf(
            "book_id" to bookId,
            "word_id" to wordId,
            "kind" to kind,
        )
        EventTracker.trackEvent(EventAction.IMPRESSION, properties, "word_details")
    }

    fun logQuestionListImpression(
        bookId: String,
        chapterId: String,
        chapterName: String,
        generatedCategory: Boolean,
    ) {
        val properties = hashMapOf(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "chapter_name" to chapterName,
            "generated_category" to generatedCategory,
        )
        EventTracker.trackEvent(EventAction.IMPRESSION, properties, "question_list")
    }

    fun logShowDetailButtonImpression() {
        EventTracker.trackEvent(
            EventAction.IMPRESSION,
            location = "book_detail",
            target = "book_detail_lock_show_detail_button"
        )
    }

    /**
     * Reported as an impression at book_detail with a target. logReviewWithinPeakTime below
     * instead uses review_within_peak_time as its location.
     */
    fun logReviewWithinPeakTimeAlert(isAlert: Boolean, reviewWords: Int) {
        val properties = hashMapOf(
            "is_alert" to isAlert,
            "review_words" to reviewWords,
        )
        EventTracker.trackEvent(
            EventAction.IMPRESSION,
            properties,
            "book_detail",
            "review_within_peak_time"
        )
    }

    fun logReviewWithinPeakTime(reviewWords: Int, alertWords: Int) {
        val properties = hashMapOf(
            "review_words" to reviewWords,
            "alert_words" to alertWords,
        )
        // The named location argument skips the target slot, so this event has no target.
        EventTracker.trackEvent(
            EventAction.IMPRESSION,
            properties,
            location = "review_within_peak_time"
        )
    }

    fun logStartExercise(
        bookId: String,
        chapterId: String?,
        chapterName: String,
        studyTarget: String,
        relearnStage: Boolean,
    ) {
        // A null chapterId becomes "", as in logStartSentenceExam. The action is START_EXERCISE
        // instead.
        val properties = hashMapOf(
            "book_id" to bookId,
            "chapter_id" to (chapterId ?: ""),
            "chapter_name" to chapterName,
            "study_target" to studyTarget,
            "relearn_stage" to relearnStage,
        )
        EventTracker.trackEvent(EventAction.START_EXERCISE, properties, "book_study_setting")
    }

    // the practice book detail's events, written from its calls: taps and impressions of the detail
    fun logBookOpen(bookId: String) = EventTracker.trackEvent(EventAction.IMPRESSION, mapOf("book_id" to bookId), "practice_book_detail")
    /**
     * These one-line loggers use read-only mapOf maps, and pass null as properties when there are
     * no arguments. All of them report to practice_book_detail.
     */
    fun logBookSelected(bookId: String) = EventTracker.trackEvent(EventAction.CLICK, mapOf("book_id" to bookId), "practice_book_detail", "book")
    fun logBookReset() = EventTracker.trackEvent(EventAction.CLICK, null, "practice_book_detail", "reset")
    fun logClose() = EventTracker.trackEvent(EventAction.CLICK, null, "practice_book_detail", "close")
    /**
     * Session start is reported with the START_EXERCISE action and no properties, while session
     * end and reset are clicks with their own targets.
     */
    fun logSessionStart() = EventTracker.trackEvent(EventAction.START_EXERCISE, null, "practice_book_detail")
    fun logSessionEnd() = EventTracker.trackEvent(EventAction.CLICK, null, "practice_book_detail", "session_end")
    fun logSessionReset() = EventTracker.trackEvent(EventAction.CLICK, null, "practice_book_detail", "session_reset")
    /**
     * The status string goes in properties under download_status, with "ebook" as the target.
     */
    fun logEbookDownloadStatus(status: String) =
        EventTracker.trackEvent(EventAction.CLICK, mapOf("download_status" to status), "practice_book_detail", "ebook")
    fun logLearnTypeSelected(learnType: String, bookId: String, bookLabel: String) = EventTracker.trackEvent(
        EventAction.CLICK, mapOf("learn_type" to learnType, "book_id" to bookId, "book_label" to bookLabel), "practice_book_detail", "learn_type")
    /**
     * caller becomes the event's target rather than a property. For example, caller "retry" yields
     * target "retry" with only book and chapter fields in the map.
     */
    fun logQuestionAction(bookId: String, chapterId: String, chapterName: String, caller: String) = EventTracker.trackEvent(
        EventAction.CLICK, mapOf("book_id" to bookId, "chapter_id" to chapterId, "chapter_name" to chapterName), "practice_book_detail", caller)
    /**
     * isGenerated is stored under generated_category, the same key used by the question list
     * events.
     */
    fun logAudioPlayPressed(bookId: String, chapterId: String, chapterName: String, isGenerated: Boolean) = EventTracker.trackEvent(
        EventAction.CLICK, mapOf("book_id" to bookId, "chapter_id" to chapterId, "chapter_name" to chapterName, "generated_category" to isGenerated),
        "practice_book_detail", "audio_play")
    fun logStudyStatus(bookId: String, chapterId: String, chapterName: String, reviewType: String, isGenerated: Boolean) = EventTracker.trackEvent(
        EventAction.CLICK, mapOf("book_id" to bookId, "chapter_id" to chapterId, "chapter_name" to chapterName, "review_type" to reviewType,
            "generated_category" to isGenerated), "practice_book_detail", "study_status")
    /**
     * Sent with the VIEW_READY action and no target. legacyCategoryId may be null and is then
     * stored as a null value.
     */
    fun logStudyDuration(bookId: String, chapterId: String, isGenerated: Boolean, legacyCategoryId: Int?, time: Long) = EventTracker.trackEvent(
        EventAction.VIEW_READY, mapOf("book_id" to bookId, "chapter_id" to chapterId, "generated_category" to isGenerated,
            "legacy_category_id" to legacyCategoryId, "time" to time), "practice_book_detail")
    // the speaking exam: a finished exam and each answer, written from it
    fun logSpeakingExamFinished(category: String, userLevel: Int, wordCount: Int, correctCount: Int, soundEnabled: Boolean, seconds: Double, testType: String) =
        EventTracker.trackEvent(EventAction.FINISH_SPEAKING_EXAM, mapOf("category" to category, "user_level" to userLevel, "word_count" to wordCount,
            "correct_count" to correctCount, "sound_enabled" to soundEnabled, "time" to seconds, "test_type" to testType), "speaking_exam")

    /**
     * Candidates are joined with "|": ["hello", "hallo"] gives "hello|hallo", and an empty list
     * gives "". confidence may be null and is then stored as a null value.
     */
    fun logSpeakingAnswer(text: String, sentenceId: String, candidates: List<String>, testType: String, confidence: Double?) =
        EventTracker.trackEvent(EventAction.ANSWER_SPEAKING, mapOf("text" to text, "sentence_id" to sentenceId,
            "candidates" to candidates.joinToString("|"), "test_type" to testType, "confidence" to confidence), "speaking_exam")
}
