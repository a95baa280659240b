/*
 * Drives a TOEIC Part 5 question detail screen from a practice item read out of SavedStateHandle.
 * Construction launches a coroutine that converts that item into ToeicPart5DetailUiState.
 * selectQuestion then logs an explanation impression through sendImpLog before it switches pages.
 * sendImpLog writes the logged question, unit, session and time back into the same state.
 * buildQuestionUrl pairs the signed-in user's email with book and chapter names for a feedback
 * report link.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part5

import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import app.home.model.QuestionType
import repository.AuthRepository
import app.util.FeedbackFormUrls

class ToeicPart5DetailViewModel(
	savedStateHandle: SavedStateHandle,
	private val loginRepository: AuthRepository
) : ViewModel(), DefaultLifecycleObserver {

	/**
	 * A choice's index maps to a letter label: index 0 gives "A" and index 3 gives "D".
	 */
	private val choiceLabels = ('A'..'Z').map { "$it" }
	private val bookId by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }
	private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }
	/**
	 * If no item was saved, a default PracticeListCellItemUiData is used, so the screen is built
	 * from that instead of failing.
	 */
	private val initialItem by lazy {
		savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data")
			?: PracticeListCellItemUiData()
	}

	var uiState by mutableStateOf(ToeicPart5DetailUiState())
		private set

	init {
		viewModelScope.launch {
			// Starts on page 0 and keeps every question.
			updateState(0, -1, initialItem)
		}
	}

	fun selectQuestion(index: Int) {
		// Reselecting the current page, once its impression was logged, sends no log and leaves
		// state untouched.
		if (uiState.currentPage == index && uiState.questionId.isNotEmpty()) return
		// Logs before the page changes; an index outside questions (none loaded) is ignored.
		val question = uiState.questions.getOrNull(index) ?: return
		sendImpLog(question.id, uiState.questionUnitId, false, uiState.sessionId)
		uiState = uiState.copy(currentPage = index)
	}

	// A fixedIndex of -1 keeps every question, otherwise only that one is shown
	private fun updateState(currentIndex: Int, fixedIndex: Int, item: PracticeListCellItemUiData) {
		// Each question becomes UI state. A choice is marked Correct only when its data says so,
		// and null choice texts become empty strings. isCorrect is true when at least one choice
		// is correct.
		val questions = item.questions.map { question ->
			ToeicPart5DetailUiState.QuestionUiState(
				id = question.questionId,
				title = "Q.${question.displayId}",
				descriptionJa = question.descriptionJa,
				questionEn = question.sentenceCommentaryEn,
				questionJa = question.sentenceCommentaryJa,
				explanation = question.explanationHtml,
				choices = question.questionChoices.mapIndexed { choiceIndex, data ->
					ToeicPart5DetailUiState.QuestionChoiceUiState(
						answerStatus = if (data.isCorrect) AnswerResult.Correct else AnswerResult.None,
						title = choiceLabels[choiceIndex],
						englishContent = data.choiceTextEn ?: "",
						japaneseContent = data.choiceTextJa ?: ""
					)
				},
				resultSentenceEn = question.resultSentenceEn,
				isCorrect = question.questionChoices.any { it.isCorrect }
			)
		}
		// A fresh state is built, so any field not passed here takes its constructor default. With
		// fixedIndex 2 and five questions, the list holds only the third question, while
		// currentPage still takes currentIndex.
		uiState = ToeicPart5DetailUiState(
			isAAAType = item.questionType == QuestionType.AAA,
			bookName = item.bookName,
			chapterName = item.chapterName,
			questions = if (fixedIndex != -1) listOf(questions[fixedIndex]) else questions,
			currentPage = currentIndex,
			questionUnitId = item.questionTypeId
		)
	}

	fun buildQuestionUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
		return FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(), bookName, chapterName, questionUnitOrDisplayId
        )
	}

	fun sendImpLog(questionId: String, questionUnitId: String, isAnswered: Boolean, sessionId: String) {
		// Logging and the state copy run in a coroutine, so the recorded questionId can land after
		// selectQuestion has already changed the page.
		viewModelScope.launch {
			ExerciseAnalytics.logExplanationImpression(bookId, chapterId, questionId, questionUnitId, isAnswered, sessionId)
			uiState = uiState.copy(
				questionId = questionId,
				questionUnitId = questionUnitId,
				sessionId = sessionId,
				screenLaunchedAt = System.currentTimeMillis()
			)
		}
	}

	companion object
}
