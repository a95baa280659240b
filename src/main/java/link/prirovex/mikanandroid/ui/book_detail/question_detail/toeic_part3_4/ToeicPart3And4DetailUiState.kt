/*
 * Holds the immutable screen state for a TOEIC Part 3 and 4 question detail: book and chapter
 * names, the question list, bilingual body text, story audio and the current page, plus question,
 * unit and session ids and a launch time. Every top-level field has a default, so an empty state
 * needs no arguments.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part3_4

import app.ixsanex.log.AnswerResult

data class ToeicPart3And4DetailUiState(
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
	val firstQuestionNumber: String = "",
	val lastQuestionNumber: String = "",
	val screenLaunchedAt: Long = 0L
) {
	data class QuestionUiState(
		val id: String,
		val title: String,
		val questionEn: String,
		val questionJa: String,
		val explanation: String,
		val choices: List<QuestionChoiceUiState>,
		val audioUrl: String,
		val isCorrect: Boolean
	)

	data class QuestionChoiceUiState(
		val answerStatus: AnswerResult,
		val title: String,
		val englishContent: String,
		val japaneseContent: String
	)
}
