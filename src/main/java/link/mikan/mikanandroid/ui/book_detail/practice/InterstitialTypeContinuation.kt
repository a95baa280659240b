/*
 * Chooses which achievement screen follows practice by testing conditions on the view model and
 * its repositories in priority order.
 */
package link.mikan.mikanandroid.ui.book_detail.practice

import android.content.Context
import app.book.mapper.GetBookDetailInfoEntity
import kotlinx.coroutines.CoroutineScope
import link.mikan.mikanandroid.ui.book_detail.AchieveType

private class InterstitialTypeContinuation(
    private val viewModel: PracticeBookDetailViewModel,
    private val context: Context,
    private val index: Int,
    private val entity: GetBookDetailInfoEntity,
    private val chapterId: String
) {

    /**
     * The branches are checked top to bottom and the first true one wins. A reached daily goal
     * therefore hides the chapter, book and trial screens, and later checks such as
     * shouldShowMasteredBook are not called. Because of &&, the shouldShow checks run only after
     * their lock or incomplete-unit test passes. If nothing matches, the result is
     * NoneAchieveType.
     */
    suspend operator fun invoke(scope: CoroutineScope): AchieveType? {
        return when {
            // 今日の学習終了画面の表示
            viewModel.checkStudyGoalReached(context, index) ->
                AchieveType.DailyGoalAchieveType

            // 単元完了画面を表示します
            viewModel.isCurrentUnitLocked(entity) && viewModel.userManager.shouldShowMasteredChapter(context, chapterId) ->
                AchieveType.ChapterAchieveType

            // 参考書の完了画面を表示します
            !viewModel.hasIncompleteUnit(entity) &&
                viewModel.userManager.shouldShowMasteredBook(context, entity.bookDetail.bookId) ->
                AchieveType.BookAchieveType

            // ミカンフリートライアルの期限切れ
            viewModel.subscriptionRepository.isFreeTrialExpired() ->
                AchieveType.PrirovexFreeTrialExpiredType

            else -> AchieveType.NoneAchieveType
        }
    }
}
