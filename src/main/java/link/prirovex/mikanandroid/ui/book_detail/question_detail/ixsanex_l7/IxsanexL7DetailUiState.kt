/*
 * Holds immutable screen state shaped like the L6 variant. Here the Japanese and English body text
 * and a story audio URL sit once at the top level, shared by all questions. Each question keeps
 * its own bilingual question text, explanation and audio URL.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l7

import app.ixsanex.log.AnswerResult

/**
 * Every top-level field has a default, with questions starting as an empty list, so a no-argument
 * instance is valid.
 */
data class IxsanexL7DetailUiState(
    val bookName: String = "",
    val chapterName: String = "",
    val questions: List<QuestionUiState> = listOf(),
    val bodyTextJa: String = "",
    val bodyTextEn: String = "",
    val storyAudioUrl: String = "",
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
) {

    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )

    data class QuestionUiState(
        val id: String,
        val title: String,
        val questionEn: String,
        val questionJa: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val audioUrl: String,
        val isCorrect: Boolean,
    )
}
