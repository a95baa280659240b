/*
 * Immutable snapshot of the explanation sheet: the question pages, the page on screen, and the ids
 * and launch time reused by analytics events. Every change replaces the whole snapshot via copy.
 */
package app.ixsanex.r4

data class R4TestResultExplanationUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
) {
    /**
     * One page per question. The answer fields are empty and the flags false when the learner has
     * no record for it.
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val descriptionJa: String,
        val correctChoices: List<String>,
        val resultJa: String,
        val resultEn: String,
        val sentenceEn: String,
        val explanation: String,
        val choices: List<String>,
        val answeredSeconds: String,
        val recommendAnsweredSeconds: String,
        val diffTime: String,
        val caption: String,
        val isSolvedQuickly: Boolean,
        val isSkip: Boolean,
        val isCorrect: Boolean,
    )
}
