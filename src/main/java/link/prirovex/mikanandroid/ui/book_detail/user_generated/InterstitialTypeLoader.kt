/*
 * Chooses which AchieveType to show by checking view model conditions in a fixed order, falling
 * back to NoneAchieveType when none hold.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated

import android.content.Context
import link.mikan.mikanandroid.ui.book_detail.AchieveType

class InterstitialTypeLoader(
    private val viewModel: UserGeneratedBookDetailViewModel,
    private val context: Context,
    private val goal: Int,
    private val flag: Boolean
) {
    operator fun invoke(): AchieveType {
        // Earlier checks win, so a subscribed user who reached the daily goal gets
        // DailyGoalAchieveType.
        return when {
            viewModel.isDailyGoalReachedAccess(context, goal) -> AchieveType.DailyGoalAchieveType
            viewModel.subscriptionRepository.isSubscribed() -> AchieveType.PrirovexFreeTrialExpiredType
            viewModel.studiedYesterday(flag, context) -> AchieveType.YesterdayStudyType
            else -> AchieveType.NoneAchieveType
        }
    }
}
