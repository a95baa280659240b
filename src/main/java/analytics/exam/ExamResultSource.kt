/*
 * Turns exam-result screen actions into analytics events. A screen that implements
 * ExamResultSource supplies its book ID and name. Each helper in ExamResultSourceHelpers runs the
 * book ID, and a word ID where one is given, through UlidValidator.normalizeId and then calls the
 * matching ExamResultTracker method. If any normalized ID comes back null, the helper returns
 * without tracking, so no event is sent with an unnormalized ID. Only the book name reaches the
 * tracker as given.
 */
package analytics.exam

import app.util.UlidValidator

/**
 * Cung cấp bookId + bookName cho các analytics helpers.
 */
interface ExamResultSource {
    fun getBookId(): String
    fun getBookName(): String

    /**
     * These helpers hold no state, and each one calls getBookId() afresh every time it reports.
     */
    object ExamResultSourceHelpers {
        fun reportChangeProficiency(source: ExamResultSource, wordId: String) {
            val validWordId = UlidValidator.normalizeId(wordId)
            val validBookId = UlidValidator.normalizeId(source.getBookId())
            // Both IDs must normalize; if either one is null, the click is dropped without any
            // error.
            if (validWordId != null && validBookId != null) {
                ExamResultTracker.trackChangeProficiency(validWordId, validBookId)
            }
        }

        fun reportQuitResult(source: ExamResultSource) {
            val validBookId = UlidValidator.normalizeId(source.getBookId())
            if (validBookId != null) {
                ExamResultTracker.trackQuitResult(validBookId)
            }
        }

        fun reportRetry(source: ExamResultSource) {
            val validBookId = UlidValidator.normalizeId(source.getBookId())
            if (validBookId != null) {
                // The book name is passed exactly as getBookName() returns it, with no
                // normalization.
                ExamResultTracker.trackRetry(validBookId, source.getBookName())
            }
        }

        fun reportWeakAreaView(source: ExamResultSource) {
            val validBookId = UlidValidator.normalizeId(source.getBookId())
            if (validBookId != null) {
                ExamResultTracker.trackWeakAreaView(validBookId)
            }
        }

        fun reportWordDetails(source: ExamResultSource, wordId: String) {
            val validWordId = UlidValidator.normalizeId(wordId)
            val validBookId = UlidValidator.normalizeId(source.getBookId())
            if (validWordId != null && validBookId != null) {
                ExamResultTracker.trackWordDetails(validWordId, validBookId)
            }
        }

        fun reportImpression(source: ExamResultSource) {
            val validBookId = UlidValidator.normalizeId(source.getBookId())
            if (validBookId != null) {
                ExamResultTracker.trackImpression(validBookId)
            }
        }
    }
}
