/*
 * Immutable snapshot of the practice detail screen: book and chapter names, the question rows, the
 * shown page and the ids and start time used for impression logging.
 */
package app.quiz2

data class IxsanexR4DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L // 画面起動した時間
) {
    data class QuestionUiState(
        val id: String,
        val title: String,
        val descriptionJa: String,
        val resultJa: String,
        val resultEn: String,
        val sentenceEn: String,
        val explanation: String,
    )
}
