/*
 * Holds a ReviewRepository and passes a context through to its sync call.
 */
package link.prirovex.mikanandroid.ui.common

import android.content.Context
import androidx.lifecycle.ViewModel
import repository.ReviewRepository

class ReviewDialogViewModel(private val reviewRepository: ReviewRepository) : ViewModel() {

    fun syncReviews(context: Context) {
        reviewRepository.sync(context)
    }
}
