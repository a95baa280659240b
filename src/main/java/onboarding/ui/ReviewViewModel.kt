/*
 * Passes the dialog's request to mark a review as shown on to ReviewRepository, along with the
 * caller's context.
 */
package onboarding.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import billing.ReviewRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ReviewViewModel @Inject constructor(private val reviewRepository: ReviewRepository) : ViewModel() {

    /**
     * Called on both accept and close, before any review flow finishes.
     */
    fun requestReview(context: Context) {
        reviewRepository.markReviewShown(context)
    }
}
