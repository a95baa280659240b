/*
 * Chooses which interstitial follows a study session as an AchieveType. Conditions are tested in a
 * fixed order against the user manager, the subscription repository and the view model's own
 * checks.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import android.content.Context
import app.book.mapper.GetBookDetailInfoEntity as BookDetailData
import link.mikan.mikanandroid.ui.book_detail.AchieveType

internal suspend fun WordBookDetailViewModel.loadInterstitialType(
    context: Context,
    level: Int,
    auto: Boolean,
    chapterName: String,
    autoChapter: Boolean,
    value: BookDetailData,
    isSyunkan: Boolean,
    isPlay: Boolean,
): AchieveType {
    // Branches are checked from top to bottom and the first match wins. So the daily goal outranks
    // chapter and book achievements, and NoneAchieveType results only when every check fails.
    return when {
        canStudyTodayFor(context, level) ->
            AchieveType.DailyGoalAchieveType

        // The user manager is queried only when auto, or autoChapter below, is true, because &&
        // short-circuits.
        auto && getUserManager().shouldShowChapterAchieve(context, chapterName) ->
            AchieveType.ChapterAchieveType

        autoChapter && getUserManager().shouldShowBookAchieve(context, value.bookDetail.id) ->
            AchieveType.BookAchieveType

        isReadyToPlay(context, value.bookDetail.bookType) ->
            AchieveType.SyunkanHowToUseType

        shouldShowAdFor(isSyunkan, isPlay, context) ->
            AchieveType.YesterdayStudyType

        // the store's isSubscribed is the trial-expired check: a trial user, its expiry past, its notice not yet shown
        getSubscriptionRepository().isSubscribed() ->
            AchieveType.PrirovexFreeTrialExpiredType

        else -> AchieveType.NoneAchieveType
    }
}
