/*
 * Builds the explanation sheet's state from the repository's wrong question units and the studied
 * records passed in, and tracks which page is shown. loadStudiedRecords hands the records to
 * buildUiState, which replaces the whole state. selectPage then changes currentPage and, through
 * sendImpLog, stamps the question, unit, session and time onto that state. The state lives in a
 * Compose MutableState that is read through getUiState, and every write goes through
 * setUiStateStateFlow. Load the records before calling selectPage, because selectPage indexes into
 * questions.
 */
package personalize.toeic.part5

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import kotlinx.coroutines.launch
import personalize.toeic.part5.PersonalizeToeicPart5TestResultExplanationUiState.QuestionChoiceUiState
import personalize.toeic.part5.PersonalizeToeicPart5TestResultExplanationUiState.QuestionUiState
import repository.AuthRepository
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa

class PersonalizeToeicPart5TestResultExplanationSheetViewModel(
    private val personalizeRepository: PersonalizeRepository,
    private val loginRepository: AuthRepository,
) : ViewModel() {
    companion object

    /**
     * Labels choices by their position: index 0 gives "A" and index 2 gives "C".
     */
    private val choiceLabels = ('A'..'Z').map(Char::toString)

    private val uiState: MutableState<PersonalizeToeicPart5TestResultExplanationUiState> =
        mutableStateOf(PersonalizeToeicPart5TestResultExplanationUiState())

    fun getUiState(): PersonalizeToeicPart5TestResultExplanationUiState{
        return uiState.value
    }

    /**
     * Runs the transform with the current state as receiver and stores its result, so callers can
     * write copy(...) against the latest state.
     */
    private fun setUiStateStateFlow(
        uiState: PersonalizeToeicPart5TestResultExplanationUiState.() -> PersonalizeToeicPart5TestResultExplanationUiState,
    ) {
        this.uiState.value = uiState(getUiState())
    }

    /**
     * Returns early when the page is already current, so nothing is logged or updated. The index
     * must lie within questions. questionUnitId and sessionId are read back from the state, so
     * they carry whatever values were last stored.
     */
    fun selectPage(index: Int) {
        if (getUiState().currentPage == index) return
        sendImpLog(
            questionId = getUiState().questions[index].id,
            questionUnitId = getUiState().questionUnitId,
            answerResult = false,
            sessionId = getUiState().sessionId
        )
        setUiStateStateFlow { copy(currentPage = index) }
    }

    /**
     * Stores the question, unit and session along with the current time in milliseconds, inside a
     * coroutine on viewModelScope. answerResult is accepted but not stored.
     */
    fun sendImpLog(questionId: String, questionUnitId: String, answerResult:Boolean, sessionId: String){
        viewModelScope.launch {
            setUiStateStateFlow {
                copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis(),
                )
            }
        }
    }

    fun noop() {
    }

    /**
     * With the defaults, the sheet opens on page 0 and a selectedIndex of -1 keeps every question.
     */
    fun loadStudiedRecords(
        page: Int = 0,
        studiedRecords: List<DalvaZa>,
        selectedIndex: Int = -1
    ) {
        buildUiState(page, studiedRecords, selectedIndex)
    }

    private fun buildUiState(
        page: Int,
        studiedRecords: List<DalvaZa>,
        selectedIndex: Int
    ){
        // Uses at most the first three wrong question units and only the first question of each.
        // Each unit needs at least one question, because first() throws on an empty list.
        val allQuestions = personalizeRepository
            .wrongQuestionUnits
            .take(3)
            .map { questionUnit ->
                val question = questionUnit.questions.first()
                // Matches the record by question id. With no match, record is null, so the time
                // and caption fields become empty strings and isSolvedQuickly is false.
                val record = studiedRecords.find { it.questionId == question.id }
                // Only the first selected choice id counts, and it becomes an empty string when
                // there is no record or no selection.
                val selectedChoiceId = record?.selectedQuestionChoiceIds?.firstOrNull().orEmpty()
                val choices = question.readingChoices.choices

                // The title prefixes the display id, so displayId 12 becomes "Q.12". The
                // explanation and resultSentenceEn both read the same result sentence.
                QuestionUiState(
                    id = question.id,
                    title = "Q." + question.displayId,
                    questionEn = question.readingChoices.sentenceReadingChoices.text,
                    explanation = question.readingChoices.result.sentence.text,
                    choices = choices.mapIndexed { index, choice ->
                        QuestionChoiceUiState(
                            id = choice.id,
                            answerStatus = when {
                                // The correct choice is marked Correct even when it was selected.
                                // For example, if A is correct and B was chosen, A is Correct, B
                                // is Incorrect and the rest are None.
                                choice.isCorrect -> AnswerResult.Correct
                                choice.id == selectedChoiceId -> AnswerResult.Incorrect
                                else -> AnswerResult.None
                            },
                            title = choiceLabels[index],
                            englishContent = choice.text,
                            japaneseContent = choice.translated,
                        )
                    },
                    answeredSeconds = record?.answeredSeconds.orEmpty(),
                    recommendAnsweredSeconds = record?.recommendAnsweredSeconds.orEmpty(),
                    diffTime = record?.diffTime.orEmpty(),
                    caption = record?.caption.orEmpty(),
                    isSolvedQuickly = record?.isSolvedQuickly ?: false,
                    isCorrect = choices.any { it.isCorrect && it.id == selectedChoiceId },
                    resultSentenceEn = question.readingChoices.result.sentence.text,
                )
            }
        // A selectedIndex of -1 keeps every question; otherwise only the selected one is shown
        val selectedQuestions =
            if (selectedIndex != -1) listOf(allQuestions[selectedIndex]) else allQuestions
        // Builds a new state instead of copying, so questionId, questionUnitId, sessionId and
        // screenLaunchedAt go back to their defaults. selectedIndex must be -1 or a valid index
        // into allQuestions, which has at most three entries.
        setUiStateStateFlow {
            PersonalizeToeicPart5TestResultExplanationUiState(
                questions = selectedQuestions,
                currentPage = page,
            )
        }
    }
}
