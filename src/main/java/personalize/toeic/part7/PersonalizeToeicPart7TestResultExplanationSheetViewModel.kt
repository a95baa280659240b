/*
 * Builds one immutable explanation state from the repository's current wrong Part 7 question unit
 * and the caller's studied records, and keeps it in a Compose MutableState that screens read
 * through getUiState. loadStudiedRecords must run first, because it fills the question list that
 * changePage indexes into. Page 0 stands for the passage and page n for the n-th question once
 * sorted by orderNumber. Each page change also writes the question, unit and session ids and a
 * timestamp into the state.
 */
package personalize.toeic.part7

import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.mapper.Question
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import personalize.toeic.part7.PersonalizeToeicPart7TestResultExplanationUiState.QuestionChoiceUiState
import personalize.toeic.part7.PersonalizeToeicPart7TestResultExplanationUiState.QuestionUiState
import repository.AuthRepository
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class PersonalizeToeicPart7TestResultExplanationSheetViewModel(
    private val personalizeRepository: PersonalizeRepository,
    private val loginRepository: AuthRepository,
) : TimeFormatViewModel() {
    /**
     * Choice labels by position: index 0 gets "A" and index 2 gets "C".
     */
    private val alphabetLabels = ('A'..'Z').map { it.toString() }

    /**
     * Each update replaces the whole state object, so Compose readers of getUiState recompose
     * after every change.
     */
    private val uiState: MutableState<PersonalizeToeicPart7TestResultExplanationUiState> =
        mutableStateOf(PersonalizeToeicPart7TestResultExplanationUiState())

    /**
     * Sorts questions ascending by orderNumber, so page numbers follow question order whatever
     * order the repository returns.
     */
    private class QuestionOrderComparator : Comparator<Question> {
        override fun compare(a: Question, b: Question) = compareValues(a.orderNumber, b.orderNumber)
    }

    private fun setUiState(value: PersonalizeToeicPart7TestResultExplanationUiState) {
        uiState.value = value
    }

    fun getUiState(): PersonalizeToeicPart7TestResultExplanationUiState = uiState.value

    /**
     * Returns early for the page already shown, so repeated selection logs nothing. A move to page
     * 2 logs questions[1].id, and page 0 logs an empty question id.
     */
    fun changePage(page: Int) {
        if (getUiState().currentPage == page) return

        this.sendImpressionLog(
            if (page == 0) "" else getUiState().questions[page - 1].id,
            getUiState().questionUnitId,
            false,
            getUiState().sessionId,
        )

        setUiState(
            getUiState().copy(
                currentPage = page,
            ),
        )
    }

    fun sendImpressionLog(
        questionId: String,
        questionUnitId: String,
        originSourcePage: Boolean,
        sessionId: String,
    ) {
        // The copy is made from the state current when the block runs, so it keeps the currentPage
        // set by changePage whichever of the two updates lands first.
        viewModelScope.launch {
            setUiState(
                getUiState().copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis(),
                ),
            )
        }
    }

    fun loadStudiedRecords(
        currentPage: Int = 0,
        studiedRecords: List<DalvaZa>,
    ) {
        buildUiState(
            currentPage,
            studiedRecords,
        )
    }

    private fun buildUiState(
        currentPage: Int,
        studiedRecords: List<DalvaZa>,
    ) {
        // With no current wrong question unit the previous state stays as it is.
        val questionUnit = personalizeRepository.getCurrentWrongQuestionUnit() ?: return
        // studiedRecords must not be empty, since first() and last() throw on an empty list. The
        // times and the quick-solve flag come from the first record only: a diffTime of 12 gives
        // true, while 0 or -5 gives false. A missing Japanese passage becomes an empty string.
        setUiState(
            PersonalizeToeicPart7TestResultExplanationUiState(
                questions = questionUnit.questions.sortedWith(QuestionOrderComparator()).map { question ->
                    val selectedQuestionChoiceId =
                        studiedRecords.find { it.questionId == question.id }?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
                    val readingUnitChoices = question.readingUnitChoices
                    QuestionUiState(
                        id = question.id,
                        title = "Q.${question.displayId}",
                        questionEn = readingUnitChoices.sentenceReadingUnitChoices.text,
                        explanation = readingUnitChoices.result.sentence.text,
                        choices = readingUnitChoices.choices.mapIndexed { index, choice ->
                            QuestionChoiceUiState(
                                id = choice.id,
                                answerStatus = when {
                                    // The correct choice is marked Correct even when the user
                                    // picked it, and a picked wrong choice becomes Incorrect. If B
                                    // is correct and C was picked, then A and D get None.
                                    // isCorrect holds only when the picked id belongs to a correct
                                    // choice.
                                    choice.isCorrect -> AnswerResult.Correct
                                    choice.id == selectedQuestionChoiceId -> AnswerResult.Incorrect
                                    else -> AnswerResult.None
                                },
                                title = alphabetLabels[index],
                                englishContent = choice.text,
                                japaneseContent = choice.translated,
                            )
                        },
                        isCorrect = readingUnitChoices.choices.any { it.isCorrect && it.id == selectedQuestionChoiceId },
                    )
                },
                recommendAnsweredSeconds = formatSeconds(questionUnit.readingUnitChoices.recommendedAnswerSeconds.toLong()),
                bodyTextEn = questionUnit.readingUnitChoices.sentence.text,
                bodyTextJa = questionUnit.readingUnitChoices.result.sentenceTranslated?.text ?: "",
                currentPage = currentPage,
                firstQuestionNumber = studiedRecords.first().questionNumber,
                lastQuestionNumber = studiedRecords.last().questionNumber,
                answeredTime = formatSeconds(studiedRecords.first().answeredSeconds.toLong()),
                diffTime = formatDuration(studiedRecords.first().diffTime.toLong()),
                caption = questionUnit.readingUnitChoices.recommendedAnswerSecondsCaption,
                isSolvedQuickly =
                    0L < studiedRecords.first().diffTime.toLong(),
            ),
        )
    }
}
