/*
 * Builds and holds the Part 6 result-explanation state. loadStudiedRecords pairs the given answer
 * records with the repository's current wrong question unit and turns them into per-question
 * choice rows plus timing text. The state lives in a Compose MutableState that getState reads and
 * setState replaces whole, always through copies. selectQuestion changes the page and calls
 * sendImpLog, which stamps ids and the current time into the state. Records must be loaded before
 * paging, since selectQuestion indexes into the built questions list, which is empty by default.
 */
package app.personalize.part6

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import kotlinx.coroutines.launch
import app.personalize.part6.PersonalizeToeicPart6TestResultExplanationUiState.QuestionChoiceUiState
import app.personalize.part6.PersonalizeToeicPart6TestResultExplanationUiState.QuestionUiState
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.AuthRepository
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa

class PersonalizeToeicPart6TestResultExplanationSheetViewModel(
    private val personalizeRepository: PersonalizeRepository,
    private val loginRepository: AuthRepository,
) : TimeFormatViewModel() {
    /**
     * Choices get labels by position, so a question may have at most 26 choices before the label
     * lookup goes out of range.
     */
    private val optionLabels: List<String> = ('A'..'Z').map { it.toString() }
    private val uiState: MutableState<PersonalizeToeicPart6TestResultExplanationUiState> = mutableStateOf(PersonalizeToeicPart6TestResultExplanationUiState())
    fun getState(): PersonalizeToeicPart6TestResultExplanationUiState = uiState.value
    private fun setState(state: PersonalizeToeicPart6TestResultExplanationUiState) {
        uiState.value = state
    }

    fun selectQuestion(index: Int) {
        // Selecting the page already shown does nothing, so no log fields are rewritten.
        if (getState().currentPage == index) return
        // Pages are offset by one from the questions list: page 0 logs an empty question id, and
        // page 2 logs questions[1].id.
        sendImpLog(
            questionId = if (index == 0) "" else getState().questions[index - 1].id,
            questionUnitId = getState().questionUnitId,
            isSolvedQuickly = false,
            sessionId = getState().sessionId
        )
        setState(getState().copy(currentPage = index))
    }

    fun sendImpLog(questionId: String, questionUnitId: String, isSolvedQuickly: Boolean, sessionId: String) {
        // Each setState copies the state current at that moment, so the page change and these log
        // fields do not overwrite each other, whichever runs first.
        viewModelScope.launch {
            setState(
                getState().copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }
    }

    fun loadStudiedRecords(index: Int = 0, studiedRecords: List<DalvaZa>) {
        buildStateFromRecords(index, studiedRecords)
    }

    private fun buildStateFromRecords(index: Int, records: List<DalvaZa>) {
        // With no current wrong unit, this returns and leaves the previous state untouched.
        val questionUnit = personalizeRepository.getCurrentWrongQuestionUnit() ?: return
        // Questions are ordered by orderNumber, and each one is matched to its record by question
        // id.
        val questions = questionUnit.questions
            .sortedWith(compareBy { it.orderNumber })
            .map { question ->
                val record = records.find { it.questionId == question.id }
                // Only the first selected choice id is used; a missing record or an empty
                // selection falls back to "".
                val selectedChoiceIds = record?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
                val choiceGroup = question.readingUnitChoices
                // A question counts as correct only when the chosen id is itself a correct choice.
                val correctChoice = choiceGroup.choices.find { it.isCorrect && it.id == selectedChoiceIds }
                val questionChoices = choiceGroup.choices.mapIndexed { index, choice ->
                    QuestionChoiceUiState(
                        id = choice.id,
                        answerStatus = when {
                            // Correct is checked first, so the right choice is always marked
                            // Correct even if it was not chosen; only a chosen wrong choice
                            // becomes Incorrect.
                            choice.isCorrect -> AnswerResult.Correct
                            choice.id == selectedChoiceIds -> AnswerResult.Incorrect
                            else -> AnswerResult.None
                        },
                        title = optionLabels[index],
                        englishContent = choice.text,
                        japaneseContent = choice.translated,
                    )
                }
                QuestionUiState(
                    id = question.id,
                    title = "Q.${question.displayId}",
                    questionEn = choiceGroup.sentenceReadingUnitChoices.text,
                    explanation = choiceGroup.result.sentence.text,
                    choices = questionChoices,
                    isCorrect = correctChoice != null
                )
            }

        // records must be non-empty, because first() and last() throw on an empty list. The value
        // is a time difference: 12 is formatted by formatDuration and sets isSolvedQuickly to
        // true, while 0 or a negative value sets it to false.
        val isSolvedQuickly = records.first().diffTime.toLong()
        // First and last question numbers come from the records in the order given, not in sorted
        // question order, and the answered time comes from the first record.
        val state = PersonalizeToeicPart6TestResultExplanationUiState(
            questions = questions,
            bodyTextEn = questionUnit.readingUnitChoices.sentence.text,
            bodyTextJa = questionUnit.readingUnitChoices.result.sentenceTranslated?.text ?: "",
            currentPage = index,
            lastQuestionNumber = records.last().questionNumber,
            firstQuestionNumber = records.first().questionNumber,
            answeredTime = formatSeconds(records.first().answeredSeconds.toLong()),
            recommendAnsweredSeconds = formatSeconds(questionUnit.readingUnitChoices.recommendedAnswerSeconds.toLong()),
            caption = questionUnit.readingUnitChoices.recommendedAnswerSecondsCaption,
            diffTime = formatDuration(isSolvedQuickly),
            isSolvedQuickly = (0L < isSolvedQuickly),
        )
        // A fresh state replaces the old one, so questionId, sessionId and screenLaunchedAt go
        // back to their defaults until the next sendImpLog.
        setState(state)
    }
}
