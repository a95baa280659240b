/*
 * Turns user actions on the exercise screens into analytics events: answers, quits, audio toggles,
 * navigation, settings changes and screen impressions. Each method packs its arguments into a
 * string-keyed map under fixed snake_case keys. It then makes one EventTracker.track call with an
 * EventAction and fixed screen and element strings. Nothing is kept between calls, so they may
 * come in any order, and events are grouped only when callers pass the same session_id. The key
 * strings are what analytics receives, so renaming a parameter is harmless but renaming a key
 * changes the data sent.
 */
package app.ixsanex.log

import analytics.EventAction
import analytics.EventTracker
import ticker.wrapTickerString

/**
 * Stateless: each method builds a fresh map on every call, returns nothing, and leaves no value
 * behind for later calls.
 */
object ExerciseAnalytics {
    fun logAnswerQuestionClick(
        bookId: String,
        chapterId: String,
        questionId: String,
        questionUnitId: String,
        questionChoiceId: String,
        isCorrect: Boolean,
        sessionId: String,
    ) {
        // Every value is a non-null Kotlin type, as the Any value type of the map requires.
        // isCorrect is sent as a Boolean, not as text.
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_id" to questionId,
            "question_unit_id" to questionUnitId,
            "question_choice_id" to questionChoiceId,
            "is_correct" to isCorrect,
            "session_id" to sessionId
        )
        // Arguments are positional here: the action, the map, then the screen string and the
        // element string. logAnswerChoice sends the same screen and element pair with a smaller
        // map.
        EventTracker.track(
            EventAction.CLICK,
            extra,
            "exercise_question",
            "answer_question_button",
        )
    }

    fun logExerciseBookBanner() {
        // Named arguments leave out the data map, so this event passes only its action, location
        // and target.
        EventTracker.track(
            action = EventAction.CLICK,
            location = "book_list",
            target = "exercise_book_banner",
        )
    }

    fun logQuitQuestion(
        bookId: String,
        chapterId: String,
        questionId: String,
        questionUnitId: String,
        questionsCount: Int,
        correctCount: Int,
        solveCount: Int,
        solveTime: Long,
        sessionId: String
    ) {
        // solveCount is sent under "prepared_question_count" and solveTime under "session_time".
        // Analytics sees the key names, not the parameter names, so keep the keys when renaming
        // parameters.
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_id" to questionId,
            "question_unit_id" to questionUnitId,
            "question_count" to questionsCount,
            "correct_count" to correctCount,
            "prepared_question_count" to solveCount,
            "session_time" to solveTime,
            "session_id" to sessionId,
        )
        EventTracker.track(
            EventAction.CLICK,
            extra,
            "exercise_question",
            "quit_question_button",
        )
    }

    fun logQuitResult(bookId: String, chapterId: String, questionUnitId: String, sessionId: String) {
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_unit_id" to questionUnitId,
            "session_id" to sessionId,
        )
        // Shares the "exercise_result" location with logStartNextQuestions and
        // logStartIncorrectQuestions; only the target string tells these three apart.
        EventTracker.track(
            EventAction.CLICK,
            extra,
            "exercise_result",
            "quit_result_button",
        )
    }

    fun logQuitExplanation(
        bookId: String,
        chapterId: String,
        questionId: String,
        questionUnitId: String,
        sessionId: String,
    ) {
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_id" to questionId,
            "question_unit_id" to questionUnitId,
            "session_id" to sessionId,
        )
        // Carries the same five fields as the question-screen events, but under the
        // "exercise_explanation" location.
        EventTracker.track(
            EventAction.CLICK,
            extra,
            "exercise_explanation",
            "quit_explanation_button",
        )
    }

    fun logExamSettingsClick(
        chapterId: String,
        autoShowDescription: ExplanationDisplayMode,
    ) {
        // The when has no else branch. Adding an ExplanationDisplayMode constant therefore stops
        // compilation here and in logExplanationDisplayFrequencyClick until it gets a string. For
        // example, ONLY_MISTAKE becomes "when_incorrect".
        val frequency = when (autoShowDescription) {
            ExplanationDisplayMode.ALL -> "always"
            ExplanationDisplayMode.ONLY_MISTAKE -> "when_incorrect"
            ExplanationDisplayMode.NOT_SHOW -> "never"
        }
        // The frequency string passes through wrapTickerString, unlike the plain strings in the
        // other maps. No target is given, so this event differs from logExamSettingsImpression
        // only by its CLICK action.
        val parameterValue = hashMapOf<String, Any>(
            "chapter_id" to chapterId,
            "value" to frequency.wrapTickerString
        )
        EventTracker.track(
            action = EventAction.CLICK,
            data = parameterValue,
            location = "exam_settings",
        )
    }

    fun logExplanationDisplayFrequencyClick(
        chapterId: String,
        autoShowDescription: ExplanationDisplayMode,
    ) {
        // Same mapping as logExamSettingsClick, and the two methods differ only in location, so a
        // change to the strings must be made in both.
        val frequency = when (autoShowDescription) {
            ExplanationDisplayMode.ALL -> "always"
            ExplanationDisplayMode.ONLY_MISTAKE -> "when_incorrect"
            ExplanationDisplayMode.NOT_SHOW -> "never"
        }
        val parameterValue = hashMapOf<String, Any>(
            "chapter_id" to chapterId,
            "value" to frequency.wrapTickerString
        )
        EventTracker.track(
            action = EventAction.CLICK,
            data = parameterValue,
            location = "explanation_display_frequency_alert",
        )
    }

    fun logNextQuestion(
        bookId: String,
        chapterId: String,
        questionId: String,
        questionUnitId: String,
        sessionId: String,
    ) {
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_id" to questionId,
            "question_unit_id" to questionUnitId,
            "session_id" to sessionId,
        )
        // Location "exercise_question_result" is used only by this event in this object.
        EventTracker.track(
            EventAction.CLICK,
            extra,
            "exercise_question_result",
            "next_question_button",
        )
    }

    fun logStartNextQuestions(bookId: String, chapterId: String, sessionId: String) {
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "session_id" to sessionId,
        )
        // Sends only book, chapter and session, with no question or unit id.
        EventTracker.track(
            EventAction.CLICK,
            extra,
            "exercise_result",
            "start_next_questions_button",
        )
    }

    fun logPauseQuestionAudio(
        bookId: String,
        chapterId: String,
        questionId: String,
        questionUnitId: String,
        sessionId: String,
    ) {
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_id" to questionId,
            "question_unit_id" to questionUnitId,
            "session_id" to sessionId,
        )
        // Paired with logStartQuestionAudio on the same location; the target string marks pause
        // versus start.
        EventTracker.track(
            EventAction.CLICK,
            extra,
            "exercise_question",
            "pause_question_audio_button",
        )
    }

    fun logPauseExplanationAudio(
        bookId: String,
        chapterId: String,
        questionId: String,
        questionUnitId: String,
        sessionId: String,
    ) {
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_id" to questionId,
            "question_unit_id" to questionUnitId,
            "session_id" to sessionId,
        )
        // Same target as logPauseQuestionAudio. Only the "exercise_explanation" location separates
        // explanation audio from question audio.
        EventTracker.track(
            EventAction.CLICK,
            extra,
            "exercise_explanation",
            "pause_question_audio_button",
        )
    }

    fun logStartQuestionAudio(
        bookId: String,
        chapterId: String,
        questionId: String,
        questionUnitId: String,
        sessionId: String,
    ) {
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_id" to questionId,
            "question_unit_id" to questionUnitId,
            "session_id" to sessionId,
        )
        EventTracker.track(
            EventAction.CLICK,
            extra,
            "exercise_question",
            "start_question_audio_button",
        )
    }

    fun logStartExplanationAudio(
        bookId: String,
        chapterId: String,
        questionId: String,
        questionUnitId: String,
        sessionId: String,
    ) {
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_id" to questionId,
            "question_unit_id" to questionUnitId,
            "session_id" to sessionId,
        )
        // Uses the question-audio target as well; the location alone marks it as explanation
        // audio.
        EventTracker.track(
            EventAction.CLICK,
            extra,
            "exercise_explanation",
            "start_question_audio_button",
        )
    }

    fun logSkipQuestion(
        bookId: String,
        chapterId: String,
        questionId: String,
        questionUnitId: String,
        sessionId: String,
    ) {
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_id" to questionId,
            "question_unit_id" to questionUnitId,
            "session_id" to sessionId,
        )
        // Skipping sends the same fields as answering minus the choice and correctness.
        EventTracker.track(
            EventAction.CLICK,
            extra,
            "exercise_question",
            "skip_question_button",
        )
    }

    fun logStartIncorrectQuestions(bookId: String, chapterId: String, sessionId: String) {
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "session_id" to sessionId,
        )
        EventTracker.track(
            EventAction.CLICK,
            extra,
            "exercise_result",
            "start_incorrect_questions_button",
        )
    }

    /**
     * 設定画面が表示された時
     */
    fun logExamSettingsImpression(chapterId: String) {
        val extra = hashMapOf<String, Any>(
            "chapter_id" to chapterId,
        )
        // Uses the same "exam_settings" location as logExamSettingsClick. The IMPRESSION action
        // separates showing the settings from changing them.
        EventTracker.track(
            action = EventAction.IMPRESSION,
            data = extra,
            location = "exam_settings",
        )
    }

    fun logExplanationDisplayFrequencyImpression(
        chapterId: String,
    ) {
        val extra = hashMapOf<String, Any>(
            "chapter_id" to chapterId,
        )
        // The impression counterpart of logExplanationDisplayFrequencyClick, carrying only the
        // chapter id.
        EventTracker.track(
            action = EventAction.IMPRESSION,
            data = extra,
            location = "explanation_display_frequency_alert",
        )
    }

    // part 2's practice: the start of a session and a tapped choice
    fun logStartQuestion(bookId: String, chapterId: String, sessionId: String) {
        val extra = hashMapOf<String, Any>("book_id" to bookId, "chapter_id" to chapterId, "session_id" to sessionId)
        // No target is passed; the impression names only the screen. Unlike logQuestionImpression
        // on the same location, it carries no question or unit id.
        EventTracker.track(EventAction.IMPRESSION, extra, "exercise_question")
    }

    fun logAnswerChoice(chapterId: String, questionId: String, questionChoiceId: String) {
        // Same location and target as logAnswerQuestionClick, but with no book, unit, correctness
        // or session id. These rows therefore cannot be joined by session_id.
        val extra = hashMapOf<String, Any>("chapter_id" to chapterId, "question_id" to questionId, "question_choice_id" to questionChoiceId)
        EventTracker.track(EventAction.CLICK, extra, "exercise_question", "answer_question_button")
    }

    /**
     * 問題画面が表示された時
     */
    fun logQuestionImpression(
        bookId: String,
        chapterId: String,
        questionId: String,
        questionUnitId: String,
        sessionId: String,
    ) {
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_id" to questionId,
            "question_unit_id" to questionUnitId,
            "session_id" to sessionId,
        )
        // Impressions pass no target, only the screen string.
        EventTracker.track(
            EventAction.IMPRESSION,
            extra,
            "exercise_question",
        )
    }

    /**
     * 結果画面が表示された時
     */
    fun logResultImpression(
        bookId: String,
        chapterId: String,
        questionId: String,
        questionUnitId: String,
        correctCount: Int,
        questionCount: Int,
        sessionTime: Long,
        sessionId: String,
    ) {
        // The counts are sent as given and no ratio is computed here. For example, 7 correct of 10
        // goes out as 7 and 10.
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_id" to questionId,
            "question_unit_id" to questionUnitId,
            "correct_count" to correctCount,
            "question_count" to questionCount,
            "session_time" to sessionTime,
            "session_id" to sessionId,
        )
        EventTracker.track(
            EventAction.IMPRESSION,
            extra,
            "exercise_result",
        )
    }

    /**
     * 解説画面が表示された時
     */
    fun logExplanationImpression(
        bookId: String,
        chapterId: String,
        questionId: String,
        questionUnitId: String,
        isFromQuestion: Boolean,
        sessionId: String,
    ) {
        // "caller" records which screen opened the explanation: true gives "exercise_question" and
        // false gives "exercise_result".
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_id" to questionId,
            "question_unit_id" to questionUnitId,
            "caller" to isFromQuestion.let { if (it) "exercise_question" else "exercise_result" },
            "session_id" to sessionId,
        )
        EventTracker.track(
            EventAction.IMPRESSION,
            extra,
            "exercise_explanation",
        )
    }

    /**
     * 結果画面からの結果詳細画面への遷移
     */
    fun logResultDetailsSegueFromResult(
        bookId: String,
        chapterId: String,
        questionTypeId: String,
        sessionTime: Long,
    ) {
        // Uses the key "time" rather than "session_time", with a fixed caller of
        // "exercise_result". logResultDetailsSegueFromQuestion is the same apart from its caller.
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_type_id" to questionTypeId,
            "time" to sessionTime,
            "caller" to "exercise_result"
        )
        // Action SEGUE_FROM_RESULT_DETAILS with location "result_details" and no target.
        EventTracker.track(
            EventAction.SEGUE_FROM_RESULT_DETAILS,
            extra,
            "result_details",
        )
    }

    /**
     * 問題画面からの結果詳細画面への遷移
     */
    fun logResultDetailsSegueFromQuestion(
        bookId: String,
        chapterId: String,
        questionTypeId: String,
        sessionTime: Long,
    ) {
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "chapter_id" to chapterId,
            "question_type_id" to questionTypeId,
            "time" to sessionTime,
            "caller" to "exercise_question"
        )
        EventTracker.track(
            EventAction.SEGUE_FROM_RESULT_DETAILS,
            extra,
            "result_details",
        )
    }

    /**
     * 結果一覧画面への遷移
     */
    fun logResultListSegue(
        bookId: String,
        sessionTime: Long,
    ) {
        // Sends only the book id and time; no chapter or session id goes with this event.
        val extra = hashMapOf<String, Any>(
            "book_id" to bookId,
            "time" to sessionTime,
        )
        EventTracker.track(
            EventAction.SEGUE_FROM_RESULT_LIST,
            extra,
            "result_list",
        )
    }
}
