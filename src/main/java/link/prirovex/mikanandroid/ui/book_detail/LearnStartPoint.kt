package link.prirovex.mikanandroid.ui.book_detail

/** Where a study session of the word book detail is started from (written from WordBookDetailFragment). */
enum class LearnStartPoint {
    PREPARE,
    QUESTION_LIST,
}
