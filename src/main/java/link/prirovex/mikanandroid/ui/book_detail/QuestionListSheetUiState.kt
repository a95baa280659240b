/*
 * Holds question counts by proficiency level, a bookmarked count and a chapter lock flag for a
 * sheet, with every count starting at zero.
 */
package link.prirovex.mikanandroid.ui.book_detail

data class QuestionListSheetUiState(
    val rememberQuestionCount: Int = 0,
    val almostRememberQuestionCount: Int = 0,
    val halfRememberQuestionCount: Int = 0,
    val notRememberQuestionCount: Int = 0,
    val unlearnQuestionCount: Int = 0,
    val bookmarkedQuestionCount: Int = 0,
    val isChapterLocked: Boolean = false,
) {
}
