package link.prirovex.mikanandroid.ui.book_detail

/** What the word book detail screen is asked to show next (written from WordBookDetailFragment, its one reader). */
enum class BookDetailEvent {
    None,
    FreeTrialExpired,
    DailyGoalAchieved,
    ChapterAchieved,
    BookAchieved,
    Campaign,
    LearnStart,
    Help,
}
