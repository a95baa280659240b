/*
 * Turns the data of one studied word into WordsTracker analytics events: implementers supply the
 * properties, and the default methods pick which of them each event carries. Every method first
 * runs wordId through UlidValidator.normalizeId and sends nothing when that gives null.
 * sendWordResult, and trackQuestionResultStartWords outside the not-remember case, also need a
 * normalized bookId. The methods keep no state beyond these properties, and nothing fixes the
 * order in which they are called.
 */
package app.analytics2

import app.model.RememberLevel
import app.util.UlidValidator

@Suppress("DEPRECATION")
sealed interface StudyResultTracker {
    val isCorrect2: kotlin.Boolean
    val isReviewed: kotlin.Boolean
    val source: kotlin.String
    val bookId: kotlin.String?
    val wordId: kotlin.String
    val isAnswered: kotlin.Boolean
    val studyMode: app.model.StudyFormat
    val defaultLabel: kotlin.String
    val selectedChoice: kotlin.String?
    val rememberOption: app.model.RememberLevel
    val answerType: app.model.StudyMode
    val sessionId: kotlin.String

    val swipeCount: kotlin.Int
    val displayedTimeMs: kotlin.Long
    val sequenceNumber: kotlin.Int
    val order: kotlin.Int?
    val cardIndex: kotlin.Int?
    val position: kotlin.Int?
    val timesShown: kotlin.Int
    /**
     * Study time for sendQuestionResult and sendStudyTime, while sendWordResult reports
     * displayedTimeMs instead.
     */
    val durationMs: kotlin.Long

    /**
     * Logs a finished question; order, cardIndex and position may be null and are passed on
     * unchanged.
     */
    fun sendQuestionResult() {
        UlidValidator.normalizeId(wordId)?.let { wordId ->
            WordsTracker.logFinishWords(
                questionNumber = sequenceNumber,
                swipeCount = swipeCount,
                studyTime = durationMs,
                isCorrect = isCorrect2,
                wordId = wordId,
                sessionId = sessionId,
                studyOrder = order,
                cardIndex = cardIndex,
                position = position,
                label = defaultLabel,
            )
        }
    }

    /**
     * Logs leaving a word with timesShown as showCount; unlike the other events, it carries no
     * correctness flag.
     */
    fun sendStudyTime() {
        UlidValidator.normalizeId(wordId)?.let { wordId ->
            WordsTracker.logQuitWords(
                questionNumber = sequenceNumber,
                swipeCount = swipeCount,
                studyTime = durationMs,
                wordId = wordId,
                sessionId = sessionId,
                showCount = timesShown,
            )
        }
    }

    /**
     * Both ids must normalize, so a null or rejected bookId drops the event without any sign.
     */
    fun sendWordResult() {
        UlidValidator.normalizeId(wordId)?.let { wordId ->
            UlidValidator.normalizeId(bookId)?.let { bookId ->
                WordsTracker.logSegueFromWordsResult(
                    wordId = wordId,
                    bookId = bookId,
                    isCorrect = isCorrect2,
                    studyTime = displayedTimeMs,
                )
            }
        }
    }

    /**
     * A null label falls back to defaultLabel; isFirstAttempt and isReview go to the event
     * unchanged, and isNotRemember overrides the filter, the choice and the book id.
     */
    fun trackQuestionResultStartWords(
        label: kotlin.String? = null,
        isFirstAttempt: kotlin.Boolean = false,
        isReview: kotlin.Boolean = false,
        isNotRemember: kotlin.Boolean = false
    ) {
        UlidValidator.normalizeId(wordId)?.let { wordId ->
            // 未記憶として送る場合は単語帳IDと選択肢を空文字にする
            (if (isNotRemember) {
                ""
            } else {
                // Here a null or rejected bookId skips the whole event, whereas with isNotRemember
                // the event is sent with "" even when bookId is null.
                UlidValidator.normalizeId(bookId)
            })?.let { bookId ->
                WordsTracker.logStartWords(
                    study = studyMode.analyticsLogName,
                    correctAnswer = isAnswered,
                    wordId = wordId,
                    entry = source,
                    filter = WordsTracker.toFilterName(
                        if (isNotRemember) {
                            // Forced regardless of rememberOption, so the filter matches the
                            // not-remember event.
                            RememberLevel.NOT_REMEMBER
                        } else {
                            rememberOption
                        }
                    ),
                    quiz = answerType.analyticsLogName,
                    choice = if (isNotRemember) {
                        ""
                    } else {
                        // May be null and is sent as is.
                        selectedChoice
                    },
                    isCorrect = isCorrect2,
                    bookId = bookId,
                    isReviewed = isReviewed,
                    sessionId = sessionId,
                    label = label ?: defaultLabel,
                    questionNumber = sequenceNumber,
                    isFirstAttempt = isFirstAttempt,
                    isReviewSession = isReview,
                    isNotRemember = isNotRemember,
                )
            }
        }
    }
}
