/*
 * Passes a review request for the given context straight to ReviewRepository and keeps no state of
 * its own.
 */
package link.prirovex.mikanandroid.legacy.ui.common

import android.content.Context
import androidx.lifecycle.ViewModel
import review.ReviewRepository

class ReviewDialogViewModel(
    private val reviewRepository: ReviewRepository
) : ViewModel() {
    fun launchReview(context: Context) {
        reviewRepository.requestReview(context)
    }
}
