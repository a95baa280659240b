package link.prirovex.mikanandroid.ui.book_detail.word

import android.content.Context
import entity.BookDetailData
import link.prirovex.mikanandroid.ui.book_detail.AchieveType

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
    // Branch order sets priority: the first matching condition wins, so daily goal outranks
    // chapter, book, how-to, ad and trial-expired prompts.
    return when {
        canStudyTodayFor(context, level) ->
            AchieveType.DailyGoalAchieveType

        // The chapter check runs only when auto is true, and the book check only when autoChapter
        // is true.
        auto && getUserManager().shouldShowChapterAchieve(context, chapterName) ->
            AchieveType.ChapterAchieveType

        autoChapter && getUserManager().shouldShowBookAchieve(context, value.detail.bookId) ->
            AchieveType.BookAchieveType

        isReadyToPlay(context, value.detail.bookType) ->
            AchieveType.SyunkanHowToUseType

        shouldShowAdFor(isSyunkan, isPlay, context) ->
            AchieveType.YesterdayStudyType

        getSubscriptionRepository().isFreeTrialExpired() ->
            AchieveType.PrirovexFreeTrialExpiredType

        else -> AchieveType.NoneAchieveType
    }
}
