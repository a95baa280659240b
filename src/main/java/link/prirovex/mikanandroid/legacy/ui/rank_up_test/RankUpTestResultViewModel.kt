/*
 * Answers whether a rank-up is ready by asking ReviewRepository with the held Context and a fixed
 * true flag.
 */
package link.prirovex.mikanandroid.legacy.ui.rank_up_test

import android.content.Context
import androidx.lifecycle.ViewModel
import ql.ReviewRepository

class RankUpTestResultViewModel(
    private val context: Context,
    private val reviewRepository: ReviewRepository
) : ViewModel() {

    fun isRankUpReady(legacyCategoryId: Int, legacyRankId: Int): Boolean {
        return reviewRepository.isReady(context, legacyCategoryId, legacyRankId, true)
    }
}
