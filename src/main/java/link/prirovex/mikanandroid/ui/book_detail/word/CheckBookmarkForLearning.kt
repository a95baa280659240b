/*
 * Decides whether a study session may start. Remember levels other than bookmarked start at once.
 * For the bookmarked level, the book's progress decides whether the bookmark count is over its
 * quota, and the subscription store gives the user's status. If the limit applies, the UI state
 * gets a limit dialog and startLearning is never called.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import link.prirovex.mikanandroid.ui.book_detail.BookmarkDialogState
import link.mikan.mikanandroid.ui.subscribe.isProPlus
import app.model.RememberLevel
import app.study.input.SubscriptionStatus

internal suspend fun WordBookDetailViewModel.checkBookmarkForLearning(
    level: RememberLevel,
    startLearning: () -> Unit,
) {
    if (level != RememberLevel.BOOKMARKED) {
        startLearning()
        return
    }
    // If the load fails, the result is null, which leaves isBookmarkOver false, so learning is
    // allowed.
    val memorizeProgressEntity = getBookDetailUseCase().loadProgress(
        uiState.bookDetail.id
    ).getOrNull()
    var isBookmarkOver = false
    if (memorizeProgressEntity != null) {
        val bookCalriLioCountEntity = memorizeProgressEntity.calriLioCount
        // A null quota counts as 0, so any positive total is over the limit. Total 120 with quota
        // 100 is over, and so is total 1 with no quota.
        if (bookCalriLioCountEntity != null &&
            bookCalriLioCountEntity.total > (bookCalriLioCountEntity.quota ?: 0)
        ) {
            isBookmarkOver = true
        }
    }
    val subscriptionRepository = getSubscriptionRepository()
    val subStatus: SubscriptionStatus = subscriptionRepository.getBillingStore()
    // ブックマーク数が上限を超えていて Pro Plus でなければ制限ダイアログを出す
    if (!(uiState.isBookmarkUnlimited || isProPlus(subStatus) || !isBookmarkOver)) {
        updateUiState {
            copy(dialogType = BookmarkDialogState.BookmarkLearningNotAllowedWithLimited)
        }
        return
    }
    startLearning()
}
