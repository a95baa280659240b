/*
 * Defines the data a result screen exposes for analytics, and routes each tracking request to
 * ProficiencyReportTracker or WordsTracker. For the choice test, next questions and impression
 * events, the nested TrackableResultTracker uses isUserChoice to pick between the
 * proficiency-report events and the words-result events. Every ID other than learningChunkId first
 * passes through UlidValidator.normalizeId, and when that returns null the event is dropped with
 * no other effect.
 */
package app.analytics2

import app.learning.result.ProficiencyReportUiState
import app.util.UlidValidator

interface TrackableResult {
    val bookId: String
    val learningChunkId: String
    val isUserGenerated: Boolean
    val isRelearnStage: Boolean
    val chapterId: String
    val isUserChoice: Boolean
    /**
     * resultStats is optional; when it is null, impressions are sent without a proficiency diff.
     */
    val resultStats: ProficiencyReportUiState?

    // TrackableResultTracker: Helper for all tracking logic
    object TrackableResultTracker {
        // When isUserChoice is true this sends start_choice_test_button on the proficiency report.
        // When false it sends confirmation_test_button on the words result, which needs no book ID
        // and so is never skipped for a bad one.
        fun trackChoiceTestStart(result: TrackableResult) {
            if (result.isUserChoice) {
                startChoiceTestLog(result = result)
            } else {
                confirmationTestClickLog(result = result)
            }
        }

        fun trackNextQuestionsStart(result: TrackableResult) {
            if (result.isUserChoice) {
                startNextQuestionsLog(result = result)
            } else {
                nextButtonClickLog(result = result)
            }
        }

        fun trackImpression(result: TrackableResult) {
            // The five diffs are passed by position, so countDiff is stored under "notRemembered",
            // rankDiff under "certain", ratioDiff under "notYet", levelDiff under "perfect" and
            // pointDiff under "uncertain".
            val proficiencyDiff = result.resultStats?.let {
                WordsTracker.buildProficiencyJson(
                    it.countDiff,
                    it.rankDiff,
                    it.ratioDiff,
                    it.levelDiff,
                    it.pointDiff
                )
            }
            if (result.isUserChoice) {
                proficiencyImpressionLog(
                    result = result,
                    proficiencyDiff = proficiencyDiff
                )
            } else {
                wordsResultImpressionLog(
                    result = result,
                    proficiencyDiff = proficiencyDiff
                )
            }
        }

        fun trackChangeProficiency(result: TrackableResult, wordId: String) {
            // The word ID is normalized first; if normalizeId returns null nothing is logged, and
            // otherwise the normalized value, not the raw wordId, is the one sent.
            UlidValidator.normalizeId(wordId)
                ?.let { WordsTracker.logChangeProficiencyClick(it, result.learningChunkId) }
        }

        fun trackQuitResult(result: TrackableResult) {
            // Only learningChunkId is sent, so this event is logged whatever the result's other
            // IDs hold.
            WordsTracker.logQuitResultClick(result.learningChunkId)
        }

        fun trackSoundButton(result: TrackableResult, wordId: String) {
            UlidValidator.normalizeId(wordId)
                ?.let { WordsTracker.logSoundButtonClick(it, result.learningChunkId) }
        }

        fun trackWeakArea(result: TrackableResult) {
            WordsTracker.logWeakAreaClick(result.learningChunkId)
        }

        fun trackWordDetails(result: TrackableResult, wordId: String) {
            UlidValidator.normalizeId(wordId)
                ?.let { WordsTracker.logWordDetailsClick(it, result.learningChunkId) }
        }

        private fun startChoiceTestLog(result: TrackableResult) {
            UlidValidator.normalizeId(result.bookId)?.let {
                ProficiencyReportTracker.logStartChoiceTest(
                    result.learningChunkId,
                    it
                )
            }
        }

        private fun startNextQuestionsLog(result: TrackableResult) {
            UlidValidator.normalizeId(result.bookId)?.let {
                ProficiencyReportTracker.logStartNextQuestions(
                    result.learningChunkId,
                    it
                )
            }
        }

        private fun proficiencyImpressionLog(
            result: TrackableResult,
            proficiencyDiff: String?
        ) {
            UlidValidator.normalizeId(result.bookId)?.let {
                ProficiencyReportTracker.logProficiencyImpression(
                    result.learningChunkId,
                    it,
                    result.isRelearnStage,
                    proficiencyDiff
                )
            }
        }

        private fun confirmationTestClickLog(result: TrackableResult) {
            WordsTracker.logConfirmationTestClick(result.learningChunkId)
        }

        private fun nextButtonClickLog(result: TrackableResult) {
            WordsTracker.logNextButtonClick(result.learningChunkId)
        }

        private fun wordsResultImpressionLog(
            result: TrackableResult,
            proficiencyDiff: String?
        ) {
            val bookId = UlidValidator.normalizeId(result.bookId)
            val chapterId = UlidValidator.normalizeId(result.chapterId)
            // Both IDs must normalize; if either returns null the impression is not logged at all,
            // even though the proficiency diff was already built.
            if (bookId != null && chapterId != null) {
                WordsTracker.logWordsResultImpression(
                    result.learningChunkId,
                    bookId,
                    chapterId,
                    result.isUserGenerated,
                    result.isRelearnStage,
                    proficiencyDiff
                )
            }
        }
    }
}
