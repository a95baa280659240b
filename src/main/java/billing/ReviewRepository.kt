package billing

import android.content.Context

/**
 * Records that the store review request was shown (the review request sheet's view model,
 * onboarding.ui.ReviewViewModel). Written from its caller; [RatingPromptController] implements it.
 */
interface ReviewRepository {
    fun markReviewShown(context: Context)
}
