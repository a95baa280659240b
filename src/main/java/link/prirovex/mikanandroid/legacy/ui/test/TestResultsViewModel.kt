/*
 * Exposes ReviewRepository's shouldShowRatingPrompt to the test results screen, passing the
 * context, skip and fetch counts and successOnly flag through unchanged.
 */
package link.prirovex.mikanandroid.legacy.ui.test

import android.content.Context
import androidx.lifecycle.ViewModel
import billing.QuizListener as ReviewRepository

class TestResultsViewModel(private val reviewRepository: ReviewRepository) : ViewModel() {

    fun fetchReviews(context: Context, skipCount: Int, fetchCount: Int, successOnly: Boolean) =
            reviewRepository.shouldShowRatingPrompt(context, skipCount, fetchCount, successOnly)
}
