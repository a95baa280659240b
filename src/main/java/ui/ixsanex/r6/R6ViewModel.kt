/*
 * Holds an R6 practice session. It fetches up to three question units from QuestionUnitStore and
 * maps each to a UI state that shows only its first question plus a skip choice; it also keeps a
 * session ID and a growing list of answer records. Choosing a choice updates the current unit, and
 * postStudiedRecords turns that into a record, marks the unit answered and submits it.
 * moveToNextUnit advances and, past the last unit, hands control back to the caller.
 * loadWrongQuestionUnits narrows the store and the UI to the units not yet answered correctly, so
 * a retry starts over with those.
 */
package ui.ixsanex.r6

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExplanationDisplayMode
import dalvaza.DalvaZa
import java.util.UUID
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import repository.QuestionUnitStore

/**
 * The R6 course's view model, written from its callers (the R6 result screen and its detail sheet) and
 * the R6 states beside it: the session's units come from the store (three at most, each shown by its
 * first question, as ExplainSheetUiState describes), a picked choice marks the question, the answer is
 * recorded and sent, and a retry keeps the units not answered correctly.
 */
class R6ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val context: Context,
) : ViewModel() {
    /**
     * A missing argument becomes an empty ID, and that empty ID goes into every submission and
     * into the saved last chapter.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    private val settings = AppPreferences.getInstance()

    /**
     * One random ID per view model, replaced only by regenerateSessionId.
     */
    var sessionId = UUID.randomUUID().toString()
        private set
    /**
     * Records pile up across units until clearRecords or a retry clears them; the list itself is
     * public and mutable.
     */
    val studiedRecords = arrayListOf<DalvaZa>()
    val questionUnits: List<QuestionUnitResponse> get() = toeicRepository.questionUnits

    var uiState by mutableStateOf(
        ExplainSheetUiState(
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(settings.getAutoDescriptionShow(context)),
            showInitialExplainDialog = settings.shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(settings.getAutoDescriptionShow(context)),
        )
    )
        private set

    init {
        loadQuestionUnits {}
    }

    /**
     * beginTimeInMillis is stamped when the unit is mapped, and moveToNextUnit restamps the unit
     * it moves to. Real choices are labelled 1, 2, 3 and so on, and a skip choice with no ID is
     * appended, so a question with four choices shows five.
     */
    private fun QuestionUnitResponse.toUiState() = R6QuestionUnitUiState(
        id = id,
        orderNumber = orderNumber,
        beginTimeInMillis = System.currentTimeMillis(),
        questions = questions.take(1).map { question ->
            R6QuestionUiState(
                questionId = question.id,
                displayId = "Q.${question.displayId}",
                sentenceHtmlEn = question.sentenceHtml,
                descriptionJa = question.descriptionJa.orEmpty(),
                sentenceCommentaryEn = question.resultSentenceEn.orEmpty(),
                sentenceCommentaryJa = question.resultSentenceJa.orEmpty(),
                explanation = question.explanationHtml,
                recommendedAnswerSeconds = question.recommendedAnswerSeconds.orEmpty(),
                recommendedAnswerSecondsCaption = question.recommendedAnswerSecondsCaption.orEmpty(),
                choices = question.questionChoices.mapIndexed { index, choice ->
                    R6QuestionUiState.Choice(
                        id = choice.id,
                        choice = (index + 1).toString(),
                        sentence = choice.choiceTextEn.orEmpty(),
                        choiceTextJa = choice.choiceTextJa.orEmpty(),
                        isCorrect = choice.isCorrect,
                    )
                } + R6QuestionUiState.Choice(
                    choice = context.getString(ResourceIds.skipChoiceLabel),
                    sentence = context.getString(ResourceIds.skipChoiceSentence),
                    isSkip = true,
                ),
            )
        },
    )

    fun loadQuestionUnits(callBack: () -> Unit) {
        uiState = uiState.copy(isLoading = true)
        viewModelScope.launch {
            // take(3) caps the session, so a store returning five units shows three.
            val units = toeicRepository.fetchQuestionUnits(false).questionUnits.take(3)
            uiState = uiState.copy(isLoading = false, currentQuestionUnitIndex = 0, questionUnitUiStates = units.map { it.toUiState() })
            callBack()
        }
    }

    /** Keeps the units whose question has no correct record; when every one was right nothing changes. */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        // A unit counts as correct when its first question's ID has a correct record. With units
        // A, B and C and only B correct, A and C remain. If none remain, the method returns
        // without calling callBack.
        val correctQuestionIds = studiedRecords.filter { it.isCorrect() }.map { it.questionId }
        val wrongUnits = toeicRepository.questionUnits.take(3).filter { it.questions.first().id !in correctQuestionIds }
        if (wrongUnits.isEmpty()) return
        studiedRecords.clear()
        // The store's list is overwritten, so questionUnits and later take(3) calls see only the
        // remaining units.
        toeicRepository.questionUnits = wrongUnits
        uiState = uiState.copy(currentQuestionUnitIndex = 0, questionUnitUiStates = wrongUnits.map { it.toUiState() }, shouldShowExplainBlock = false)
        callBack()
    }

    fun updateSelectedChoice(question: R6QuestionUiState, choice: R6QuestionUiState.Choice) {
        val unit = uiState.getCurrentQuestionUnitUiState() ?: return
        // Once the unit is answered, its selection is frozen.
        if (unit.r6TestResultType.isAnswered) return
        val questions = unit.questions.map {
            if (it.questionId != question.questionId) it
            else it.copy(choices = it.choices.map { item -> item.copy(selected = item == choice) })
        }
        replaceCurrentUnit(unit.copy(questions = questions))
    }

    /** Records the current unit's answer and sends it; onNext runs once the backend has it. */
    fun postStudiedRecords(onNext: (List<DalvaZa>) -> Unit) {
        val unit = uiState.getCurrentQuestionUnitUiState() ?: return
        val question = unit.questions.firstOrNull() ?: return
        val now = System.currentTimeMillis()
        val record = DalvaZa(
            questionNumber = question.displayId,
            sentence = question.sentenceCommentaryEn,
            testResultType = dalvaza.TestResultType.fromAnswerResult(question.overallResult),
            questionId = question.questionId,
            selectedQuestionChoiceIds = listOfNotNull(question.choices.firstOrNull { it.selected && !it.isSkip }?.id),
            selectedQuestionChoiceSentences = question.choices.filter { it.selected }.map { it.sentence },
            beginDatetimeMs = unit.beginTimeInMillis,
            endDatetimeMs = now,
            displayedTimeMs = now - unit.beginTimeInMillis,
            recommendAnsweredSeconds = question.recommendedAnswerSeconds,
            caption = question.recommendedAnswerSecondsCaption,
            answerResult = question.overallResult,
        )
        // The unit is shown as answered and the record is kept locally before the submission; a
        // failed submission leaves both in place and only skips onNext.
        replaceCurrentUnit(unit.copy(r6TestResultType = TestResultType.fromAnswerResult(record.answerResult)))
        uiState = uiState.copy(shouldShowExplainBlock = true, shouldShowAnswerIcon = true)
        studiedRecords.add(record)
        viewModelScope.launch {
            // Only this one record is sent; onNext receives a snapshot of all records so far.
            if (toeicRepository.submitQuestionUnits(bookId, chapterId, listOf(record)).isSuccess) {
                settings.setLastSelectedChapterId(context, bookId, chapterId)
                onNext(studiedRecords.toList())
            }
        }
    }

    fun moveToNextUnit(onMoveToTestScreen: () -> Unit) {
        val next = uiState.currentQuestionUnitIndex + 1
        // With three units, index 1 moves to 2 and restamps its start time; index 2 gives next 3,
        // which resets to index 0 and calls onMoveToTestScreen.
        if (next < uiState.questionUnitUiStates.size) {
            uiState = uiState.copy(currentQuestionUnitIndex = next, shouldShowExplainBlock = false, shouldShowAnswerIcon = false, questionUnitUiStates = uiState.questionUnitUiStates.mapIndexed { index, it -> if (index == next) it.copy(beginTimeInMillis = System.currentTimeMillis()) else it })
        } else {
            uiState = uiState.copy(currentQuestionUnitIndex = 0, shouldShowExplainBlock = false, shouldShowAnswerIcon = false)
            onMoveToTestScreen()
        }
    }

    private fun replaceCurrentUnit(unit: R6QuestionUnitUiState) {
        uiState = uiState.copy(questionUnitUiStates = uiState.questionUnitUiStates.mapIndexed { index, it ->
            if (index == uiState.currentQuestionUnitIndex) unit else it
        })
    }

    fun clearRecords() {
        studiedRecords.clear()
        toeicRepository.clearQuestionUnits()
    }

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }
}
