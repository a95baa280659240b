package toeic.part1.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExplanationDisplayMode
import dalvaza.DalvaZa
import dalvaza.TestResultType
import app.playback.AudioPlayer
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import repository.QuestionUnitStore

/**
 * Part 1 practice: the chapter's units from the backend, one picture and its spoken choices each,
 * answered, judged and recorded through the shared question unit store.
 */
class ToeicPart1ViewModel(
    savedStateHandle: SavedStateHandle,
    private val context: Context,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel() {

    private val appSettings = AppPreferences.getInstance()
    private val choiceLabels = ('A'..'Z').map { it.toString() }
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    private var studiedRecords: List<DalvaZa> = emptyList()
    private var sessionId = UUID.randomUUID().toString()
    private val uiState = mutableStateOf(
        ToeicPart1UiState(
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(appSettings.getAutoDescriptionShow(context)),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(appSettings.getAutoDescriptionShow(context)),
        )
    )

    val state: ToeicPart1UiState get() = uiState.value

    private fun toUiState(response: QuestionUnitsResponse): ToeicPart1UiState =
        uiState.value.copy(
            currentQuestionUnitIndex = 0,
            shouldShowAnswerIcon = false,
            questionUnitUiStates = response.questionUnits.map { unit ->
                ToeicPart1QuestionUnitUiState(
                    id = unit.id,
                    orderNumber = unit.orderNumber,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = unit.questions.map { question ->
                        ToeicPart1QuestionUiState(
                            questionId = question.id,
                            displayId = "Q.${question.displayId}",
                            imageUrl = unit.imageUrlsEn?.firstOrNull() ?: "",
                            sentence = question.sentenceEn ?: "",
                            audioUrl = question.audioUrl ?: unit.combinedAudioUrl ?: "",
                            recommendedAnswerSeconds = unit.recommendedAnswerSeconds ?: "",
                            choices = question.questionChoices.mapIndexed { index, choice ->
                                ToeicPart1QuestionUiState.Choice(
                                    id = choice.id,
                                    choice = choiceLabels[index],
                                    sentence = choice.choiceTextEn ?: "",
                                    isCorrect = choice.isCorrect
                                )
                            } + ToeicPart1QuestionUiState.Choice(
                                choice = context.getString(ResourceIds.skipChoiceLabel),
                                sentence = context.getString(ResourceIds.skipChoiceSentence),
                                isSkip = true
                            )
                        )
                    }
                )
            }
        )

    fun loadQuestionUnits(onLoadSuccess: () -> Unit) {
        viewModelScope.launch {
            val result = toeicRepository.fetchQuestionUnits(true)
            studiedRecords = emptyList()
            uiState.value = toUiState(result)
            withContext(Dispatchers.Main) { onLoadSuccess() }
        }
    }

    /** Plays the current picture's spoken statements from the start. */
    fun initializeMediaPlayer() {
        val url = uiState.value.currentQuestionUnit?.questions?.firstOrNull()?.audioUrl ?: return
        if (url.isEmpty()) return
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(url)
            nonNotificationPlaybackUseCase.resume()
        }
    }

    fun stopMedia() {
        viewModelScope.launch(Dispatchers.Main) { nonNotificationPlaybackUseCase.stop() }
    }

    fun selectChoice(question: ToeicPart1QuestionUiState, choice: ToeicPart1QuestionUiState.Choice) {
        if (uiState.value.shouldShowAnswerIcon) return
        val index = uiState.value.currentQuestionUnitIndex
        val units = uiState.value.questionUnitUiStates.mapIndexed { unitIndex, unit ->
            if (unitIndex != index) return@mapIndexed unit
            unit.copy(questions = unit.questions.map { single ->
                if (single.questionId != question.questionId) single
                else single.copy(choices = single.choices.map { it.copy(selected = it == choice) })
            })
        }
        uiState.value = uiState.value.copy(questionUnitUiStates = units)
    }

    /**
     * Judges the current unit and posts its records; once the backend has them the marks show and
     * onSuccess gets the records.
     */
    fun postStudiedRecords(onSuccess: (List<DalvaZa>) -> Unit) {
        val current = uiState.value
        val unit = current.currentQuestionUnit ?: return
        val endDatetimeMs = System.currentTimeMillis()
        val records = unit.questions.map { question ->
            DalvaZa(
                questionId = question.questionId,
                sentence = question.sentence,
                testResultType = TestResultType.fromAnswerResult(question.judge),
                questionNumber = question.displayId,
                selectedQuestionChoiceIds = listOf(question.choices.find { it.selected }?.id ?: ""),
                beginDatetimeMs = unit.beginTimeInMillis,
                endDatetimeMs = endDatetimeMs,
                displayedTimeMs = endDatetimeMs - unit.beginTimeInMillis,
                answeredSeconds = ((endDatetimeMs - unit.beginTimeInMillis) / 1000).toString(),
                recommendAnsweredSeconds = question.recommendedAnswerSeconds,
                diffTime = "",
                isSolvedQuickly = false,
                answerResult = question.judge,
            )
        }
        studiedRecords = studiedRecords + records
        val answerResult = AnswerResult.fromAnswerResult(unit.questions.firstOrNull()?.judge ?: "")
        stopMedia()
        viewModelScope.launch(Dispatchers.IO) {
            val postResult = toeicRepository.submitQuestionUnits(bookId, chapterId, records)
            if (postResult.isSuccess) {
                appSettings.setLastSelectedChapterId(context, bookId, chapterId)
                withContext(Dispatchers.Main) {
                    // The marks show once the backend has the records
                    uiState.value = uiState.value.copy(
                        shouldShowAnswerIcon = true,
                        questionUnitUiStates = uiState.value.questionUnitUiStates.map {
                            if (it.id == unit.id) it.copy(toeicPart1TestResultType = answerResult) else it
                        }
                    )
                    onSuccess(studiedRecords)
                }
            }
        }
    }

    fun getStudiedRecords(): List<DalvaZa> = studiedRecords

    fun getSessionId(): String = sessionId

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    override fun onCleared() {
        super.onCleared()
        stopMedia()
    }
}
