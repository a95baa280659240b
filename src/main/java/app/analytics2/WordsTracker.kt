/*
 * Sends analytics events for the words session (start, finish and quit), plus the words result and
 * review schedule setup screens. Each method fills a new HashMap and hands it, with an
 * EventAction, to EventTracker.logEvent. Click events pass two labels after the map, impressions
 * pass one, and session events pass none. Two pure helpers sit alongside them:
 * buildProficiencyJson turns five counts into the JSON string used as the proficiency_diff value,
 * and toFilterName maps a RememberLevel to a filter label. Nullable inputs are left out of the map
 * rather than stored as null.
 */
package app.analytics2

import analytics.EventAction
import analytics.EventTracker
import com.google.gson.Gson
import app.model.RememberLevel
import java.util.HashMap

object WordsTracker {
    fun logBookmarkAction(
        isAdded: Boolean,
        learningChunkId: String
    ) {
        val args = HashMap<String, Any>()
        // isAdded true is sent as "add" and false as "delete"; this event passes only the
        // "words_result" label after the map.
        args["bookmark_action_type"] = if (isAdded) "add" else "delete"
        args["learning_chunk_id"] = learningChunkId
        EventTracker.logEvent(
            EventAction.BOOKMARK_QUESTION,
            args,
            "words_result"
        )
    }

    fun logChangeProficiencyClick(
        wordId: String,
        learningChunkId: String
    ) {
        val args = HashMap<String, Any>()
        args["word_id"] = wordId
        args["learning_chunk_id"] = learningChunkId
        EventTracker.logEvent(
            EventAction.CLICK,
            args,
            "words_result",
            "change_proficiency_button"
        )
    }

    fun logConfirmationTestClick(learningChunkId: String) {
        val args = HashMap<String, Any>()
        args["learning_chunk_id"] = learningChunkId
        EventTracker.logEvent(
            EventAction.CLICK,
            args,
            "words_result",
            "confirmation_test_button"
        )
    }

    /**
     * Shares the "next_button" label with logReviewScheduleNextClick; the "words_result" label is
     * what tells them apart.
     */
    fun logNextButtonClick(learningChunkId: String) {
        val args = HashMap<String, Any>()
        args["learning_chunk_id"] = learningChunkId
        EventTracker.logEvent(
            EventAction.CLICK,
            args,
            "words_result",
            "next_button"
        )
    }

    fun logQuitResultClick(learningChunkId: String) {
        val args = HashMap<String, Any>()
        args["learning_chunk_id"] = learningChunkId
        EventTracker.logEvent(
            EventAction.CLICK,
            args,
            "words_result",
            "quit_result_button"
        )
    }

    fun logSoundButtonClick(
        wordId: String,
        learningChunkId: String
    ) {
        val args = HashMap<String, Any>()
        args["word_id"] = wordId
        args["learning_chunk_id"] = learningChunkId
        EventTracker.logEvent(
            EventAction.CLICK,
            args,
            "words_result",
            "sound_button"
        )
    }

    fun logWeakAreaClick(learningChunkId: String) {
        val args = HashMap<String, Any>()
        args["learning_chunk_id"] = learningChunkId
        EventTracker.logEvent(
            EventAction.CLICK,
            args,
            "words_result",
            "weak_area_button"
        )
    }

    fun logWordDetailsClick(
        wordId: String,
        learningChunkId: String
    ) {
        val args = HashMap<String, Any>()
        args["word_id"] = wordId
        args["learning_chunk_id"] = learningChunkId
        EventTracker.logEvent(
            EventAction.CLICK,
            args,
            "words_result",
            "word_details"
        )
    }

    fun logFinishWords(
        wordCount: Int,
        correctCount: Int,
        time: Long,
        isUserGenerated: Boolean,
        bookId: String,
        learningChunkId: String,
        goodCount: Int?,
        greatCount: Int?,
        excellentCount: Int?,
        previousLearningChunkId: String?,
        cardReadingTime: Int? = null
    ) {
        // The map is typed to allow null values, yet every optional argument is added only when
        // non-null, so absent counts show up as missing keys, never as null entries.
        val args = HashMap<String, Any?>()
        args["word_count"] = wordCount
        args["correct_count"] = correctCount
        args["time"] = time
        args["is_user_generated"] = isUserGenerated
        args["book_id"] = bookId
        args["learning_chunk_id"] = learningChunkId
        if (goodCount != null) {
            args["good_count"] = goodCount
        }
        if (greatCount != null) {
            args["great_count"] = greatCount
        }
        if (excellentCount != null) {
            args["excellent_count"] = excellentCount
        }
        if (previousLearningChunkId != null) {
            args["previous_learning_chunk_id"] = previousLearningChunkId
        }
        // cardReadingTime defaults to null, so callers that omit it send no
        // word_metadata_card_reading_time key.
        if (cardReadingTime != null) {
            args["word_metadata_card_reading_time"] = cardReadingTime
        }
        // Unlike the screen events, session events pass no labels after the map.
        EventTracker.logEvent(EventAction.FINISH_WORDS, args)
    }

    /**
     * Parameters are keyed strictly by position, so callers must pass the counts in this order;
     * for example (2, 0, -1, 3, 1) yields
     * {"notRemembered":2,"certain":0,"notYet":-1,"perfect":3,"uncertain":1}.
     */
    fun buildProficiencyJson(
        notRemembered: Int,
        certain: Int,
        notYet: Int,
        perfect: Int,
        uncertain: Int
    ): String {
        // mapOf keeps insertion order and Gson writes entries in iteration order, so the JSON keys
        // always come out in this sequence.
        val map = mapOf(
            "notRemembered" to notRemembered,
            "certain" to certain,
            "notYet" to notYet,
            "perfect" to perfect,
            "uncertain" to uncertain
        )
        // A new Gson instance is created on each call; the result is a JSON object string rather
        // than a map, so it can be stored as a single event value.
        return Gson().toJson(map)
    }

    fun toFilterName(level: RememberLevel?): String {
        // Level names and labels do not line up by wording: NOT_REMEMBER becomes "unarchived" and
        // UNLEARN becomes "new". A null level, or any constant not listed, falls to else and
        // returns an empty string.
        return when (level) {
            RememberLevel.REMEMBER -> "perfect"
            RememberLevel.ALMOST_REMEMBER -> "certain"
            RememberLevel.HALF_REMEMBER -> "uncertain"
            RememberLevel.NOT_REMEMBER -> "unarchived"
            RememberLevel.UNLEARN -> "new"
            RememberLevel.BOOKMARKED -> "bookmarked"
            RememberLevel.OMAKASE -> "all"
            else -> ""
        }
    }

    fun logWordsResultImpression(
        learningChunkId: String,
        bookId: String,
        chapterId: String,
        isUserGenerated: Boolean,
        isRelearnStage: Boolean,
        proficiencyDiff: String?
    ) {
        // Adds chapter_id and is_user_generated to the fields that
        // ProficiencyReportTracker.logProficiencyImpression sends; both impressions use
        // EventAction.IMPRESSION and differ by the label passed after the map.
        val args = HashMap<String, Any>()
        args["learning_chunk_id"] = learningChunkId
        args["book_id"] = bookId
        args["chapter_id"] = chapterId
        args["is_user_generated"] = isUserGenerated
        args["relearn_stage"] = isRelearnStage
        // A null diff omits the key, so an impression built without result stats has no
        // proficiency_diff field.
        if (proficiencyDiff != null) {
            args["proficiency_diff"] = proficiencyDiff
        }
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            args,
            "words_result"
        )
    }
    fun logQuitWords(
        wordCount: Int,
        correctCount: Int,
        time: Long,
        bookId: String,
        learningChunkId: String,
        answeredWordCount: Int
    ) {
        // There are no optional fields here: all six arguments are always stored, and the event
        // carries no labels.
        val args = HashMap<String, Any?>()
        args["word_count"] = wordCount
        args["correct_count"] = correctCount
        args["time"] = time
        args["book_id"] = bookId
        args["learning_chunk_id"] = learningChunkId
        args["answered_word_count"] = answeredWordCount
        EventTracker.logEvent(
            EventAction.QUIT_WORDS,
            args
        )
    }
    fun logSegueFromWordsResult(
        bookId: String,
        chapterId: String,
        isUserGenerated: Boolean,
        time: Long
    ) {
        // time is taken as a Long and stored unchanged; unlike the other session events, this one
        // has no learning_chunk_id.
        val args = HashMap<String, Any?>()
        args["book_id"] = bookId
        args["chapter_id"] = chapterId
        args["is_user_generated"] = isUserGenerated
        args["time"] = time
        EventTracker.logEvent(
            EventAction.SEGUE_FROM_WORDS_RESULT,
            args
        )
    }
    /**
     * The review schedule events share learning_chunk_id and the "review_schedule_setup" label;
     * only the next click adds the chosen review_schedule string.
     */
    fun logReviewScheduleImpression(learningChunkId: String) {
        val args = HashMap<String, Any>()
        args["learning_chunk_id"] = learningChunkId
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            args,
            "review_schedule_setup"
        )
    }
    fun logReviewScheduleNextClick(
        learningChunkId: String,
        reviewSchedule: String
    ) {
        val args = HashMap<String, Any>()
        args["learning_chunk_id"] = learningChunkId
        args["review_schedule"] = reviewSchedule
        EventTracker.logEvent(
            EventAction.CLICK,
            args,
            "review_schedule_setup",
            "next_button"
        )
    }
    fun logReviewScheduleSkipClick(learningChunkId: String) {
        val args = HashMap<String, Any>()
        args["learning_chunk_id"] = learningChunkId
        EventTracker.logEvent(
            EventAction.CLICK,
            args,
            "review_schedule_setup",
            "skip_button"
        )
    }
    fun logStartWords(
        format: String,
        hiddenChoice: Boolean,
        bookId: String,
        bookName: String,
        studyType: String,
        studyMode: String,
        chapterName: String,
        isUserGenerated: Boolean,
        chapterId: String,
        isRelearnStage: Boolean,
        learningChunkId: String,
        previousLearningChunkId: String?,
        wordCount: Int,
        isFromMistakeOnly: Boolean,
        isPersonalize: Boolean,
        isReviewPeakTime: Boolean
    ) {
        // Every argument except previousLearningChunkId is stored unconditionally; that one key is
        // omitted when null, as in logFinishWords.
        val args = HashMap<String, Any?>()
        args["format"] = format
        args["hidden_choice"] = hiddenChoice
        args["book_id"] = bookId
        args["book_name"] = bookName
        args["study_type"] = studyType
        args["study_mode"] = studyMode
        args["chapter_name"] = chapterName
        args["is_user_generated"] = isUserGenerated
        args["chapter_id"] = chapterId
        args["relearn_stage"] = isRelearnStage
        args["learning_chunk_id"] = learningChunkId
        if (previousLearningChunkId != null) {
            args["previous_learning_chunk_id"] = previousLearningChunkId
        }
        args["word_count"] = wordCount
        args["is_from_mistake_only"] = isFromMistakeOnly
        args["is_personalize"] = isPersonalize
        args["is_review_peak_time"] = isReviewPeakTime
        // Sent with START_WORDS and no labels, matching logFinishWords and logQuitWords.
        EventTracker.logEvent(EventAction.START_WORDS,args)
    }
}
