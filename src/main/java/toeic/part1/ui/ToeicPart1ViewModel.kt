/*
 * Runs one part 1 practice session: the fetched units mapped to UI state, the current unit's
 * index, whether marks show, and the records posted so far. The screen calls loadQuestionUnits
 * first. For each unit it then calls selectChoice, postStudiedRecords and moveToNextSet in that
 * order; choices stay locked from the post's success until the move. Audio always plays the
 * current unit's first question URL through the injected player. Every change replaces uiState's
 * value with a copy, so Compose readers recompose. loadWrongQuestionUnits restarts on the failed
 * units and narrows the store's list to them.
 */
package toeic.part1.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExplanationDisplayMode
import dalvaza.DalvaZa
import dalvaza.TestResultType
import app.playback.AudioPlayer
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import app.ixsanex.log.ExerciseAnalytics
import repository.QuestionUnitStore

/**
 * Part 1 practice: the units the backend sent for the chapter, one picture and its spoken choices
 * each, answered one after another, judged and recorded through the shared question unit store;
 * after the last one the result screen shows the session's records.
 */
class ToeicPart1ViewModel(
    savedStateHandle: SavedStateHandle,
    private val context: Context,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : TimeFormatViewModel() {

    private val appSettings = AppPreferences.getInstance()
    /**
     * A choice's position picks its letter: index 0 is A and index 3 is D. The list covers 26
     * positions.
     */
    private val choiceLabels = ('A'..'Z').map { it.toString() }
    /**
     * A missing saved-state key gives an empty id, which postStudiedRecords then submits and
     * stores as it is.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    /**
     * Grows by one unit's records on each successful post. It is emptied by loadQuestionUnits,
     * loadWrongQuestionUnits and clearSession.
     */
    private var studiedRecords: List<DalvaZa> = emptyList()
    /**
     * Stays the same for the view model's life until regenerateSessionId replaces it. The screen
     * passes it to the result view model.
     */
    private var sessionId = UUID.randomUUID().toString()
    private val uiState = mutableStateOf(
        ToeicPart1UiState(
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(appSettings.getAutoDescriptionShow(context)),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(appSettings.getAutoDescriptionShow(context)),
            // The audio caution shows until the user ticks "don't show next time" (the setting part 2 keeps)
            playAudioCautionDialogState = ToeicPart1UiState.PlayAudioCautionDialogState(
                show = !appSettings.getDontShowPlayAudioCaution(context),
                isDontShowNextTime = appSettings.getDontShowPlayAudioCaution(context),
            ),
        )
    )

    /**
     * Reads a mutableStateOf value, so a composable reading it recomposes whenever any method
     * assigns a new copy.
     */
    val state: ToeicPart1UiState get() = uiState.value

    /**
     * Starts at the first unit with marks hidden, and gives every unit the mapping time as its
     * begin time. Each question gets its labelled choices plus a trailing unknown choice; four
     * backend choices become A, B, C, D and unknown. Missing image, sentence, audio and time
     * fields become empty strings. The audio falls back from the question's URL to the unit's
     * combined URL.
     */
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
            // All units of the last fetch: the session goes through them, as the result screen's
            // explanation sheet pages through them
            val result = toeicRepository.fetchQuestionUnits(false)
            // The old records are cleared before the new state replaces the old session, so
            // records never mix two fetches.
            studiedRecords = emptyList()
            uiState.value = toUiState(result)
            // The screen's callback runs on the main thread after the state is set. By then
            // currentQuestionUnit is the new first unit for initializeMediaPlayer.
            withContext(Dispatchers.Main) { onLoadSuccess() }
        }
    }

    /** Plays the current picture's spoken statements from the start. */
    fun initializeMediaPlayer() {
        // Nothing plays when there is no current unit or when its first question has an empty URL.
        val url = uiState.value.currentQuestionUnit?.questions?.firstOrNull()?.audioUrl ?: return
        if (url.isEmpty()) return
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(url)
            nonNotificationPlaybackUseCase.resume()
        }
    }

    /** The caution's checkbox: flips "don't show next time". */
    fun toggleDontShowNextTime() {
        val dialog = uiState.value.playAudioCautionDialogState
        uiState.value = uiState.value.copy(playAudioCautionDialogState = dialog.copy(isDontShowNextTime = !dialog.isDontShowNextTime))
    }

    /** Closes the caution, keeps its checkbox in the settings and plays the current picture's statements. */
    fun closeAudioCautionDialog() {
        val dialog = uiState.value.playAudioCautionDialogState
        // The checkbox is saved before the dialog hides. The audio that follows plays the unit the
        // dialog had covered.
        appSettings.setDontShowPlayAudioCaution(context, dialog.isDontShowNextTime)
        uiState.value = uiState.value.copy(playAudioCautionDialogState = dialog.copy(show = false))
        initializeMediaPlayer()
    }

    fun stopMedia() {
        viewModelScope.launch(Dispatchers.Main) { nonNotificationPlaybackUseCase.stop() }
    }

    fun selectChoice(question: ToeicPart1QuestionUiState, choice: ToeicPart1QuestionUiState.Choice) {
        // Once marks show, taps are ignored until moveToNextSet or a retry hides them again.
        if (uiState.value.shouldShowAnswerIcon) return
        val index = uiState.value.currentQuestionUnitIndex
        // Only the current unit's question with the tapped question's id changes. The tapped
        // choice is matched by equality and the others are cleared, so a new tap replaces the
        // previous selection.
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
        // Whole seconds via integer division: 12,900 ms gives 12.
        val answeredSeconds = (endDatetimeMs - unit.beginTimeInMillis) / 1000
        val records = unit.questions.map { question ->
            val diffSeconds = (question.recommendedAnswerSeconds.toLongOrNull() ?: 0L) - answeredSeconds
            DalvaZa(
                questionId = question.questionId,
                sentence = question.sentence,
                testResultType = TestResultType.fromAnswerResult(question.judge),
                questionNumber = question.displayId,
                selectedQuestionChoiceIds = listOf(question.choices.find { it.selected }?.id ?: ""),
                beginDatetimeMs = unit.beginTimeInMillis,
                endDatetimeMs = endDatetimeMs,
                displayedTimeMs = endDatetimeMs - unit.beginTimeInMillis,
                answeredSeconds = formatSeconds(answeredSeconds),
                recommendAnsweredSeconds = formatSeconds(question.recommendedAnswerSeconds.toLongOrNull() ?: 0L),
                diffTime = formatDuration(diffSeconds),
                isSolvedQuickly = 0L < diffSeconds,
                imageUrl = question.imageUrl,
                answerResult = question.judge,
            )
        }
        // The unit's mark comes from its first question's judgement only.
        val answerResult = AnswerResult.fromAnswerResult(unit.questions.firstOrNull()?.judge ?: "")
        // Playback stops before the post starts, whether or not the post succeeds.
        stopMedia()
        viewModelScope.launch(Dispatchers.IO) {
            val postResult = toeicRepository.submitQuestionUnits(bookId, chapterId, records)
            // On failure nothing changes: no marks, no added records and no callback.
            if (postResult.isSuccess) {
                appSettings.setLastSelectedChapterId(context, bookId, chapterId)
                withContext(Dispatchers.Main) {
                    // onSuccess receives the whole session's records, not just this unit's.
                    studiedRecords = studiedRecords + records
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

    /**
     * After an answered unit: the session's next unit with its statements played, or, after the
     * last one, onFinished (the result screen).
     */
    fun moveToNextSet(onFinished: () -> Unit) {
        val next = uiState.value.currentQuestionUnitIndex + 1
        // With a questionUnitCount of 3, index 2 gives next 3, which ends the session.
        if (next < uiState.value.questionUnitCount) {
            uiState.value = uiState.value.copy(
                currentQuestionUnitIndex = next,
                shouldShowAnswerIcon = false,
                questionUnitUiStates = uiState.value.questionUnitUiStates.mapIndexed { index, unit ->
                    if (index == next) unit.copy(beginTimeInMillis = System.currentTimeMillis()) else unit
                }
            )
            initializeMediaPlayer()
        } else {
            stopMedia()
            onFinished()
        }
    }

    /** The result screen's retry: the units answered wrong or skipped, unanswered again. */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        // A unit is retried when any of its questions has a record that is not correct. With none,
        // the method returns without calling callBack.
        val wrongIds = studiedRecords.filter { !it.isCorrect() }.map { it.questionId }
        val units = uiState.value.questionUnitUiStates.filter { unit -> unit.questions.any { it.questionId in wrongIds } }
        if (units.isEmpty()) return
        // The store's units are cut to the same ids as the retried state, so both list the same
        // units.
        toeicRepository.questionUnits = toeicRepository.questionUnits.filter { unit -> units.any { it.id == unit.id } }
        studiedRecords = emptyList()
        uiState.value = uiState.value.copy(
            currentQuestionUnitIndex = 0,
            shouldShowAnswerIcon = false,
            questionUnitUiStates = units.mapIndexed { index, unit ->
                unit.copy(
                    toeicPart1TestResultType = AnswerResult.NONE,
                    beginTimeInMillis = if (index == 0) System.currentTimeMillis() else unit.beginTimeInMillis,
                    questions = unit.questions.map { question -> question.copy(choices = question.choices.map { it.copy(selected = false) }) }
                )
            }
        )
        callBack()
    }

    /** The result screen shown: logs the setting's impression as the other parts' results do. */
    fun startSession() {
        viewModelScope.launch { ExerciseAnalytics.logExamSettingsImpression(chapterId) }
    }

    /** Before the next units: the session's records go. */
    fun clearSession() {
        studiedRecords = emptyList()
    }

    fun resetSpeedAndMediaController() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
            // Playback stops first, then SpeedOption.X1_0's value goes to fadeVolume.
            nonNotificationPlaybackUseCase.fadeVolume(SpeedOption.X1_0.value)
        }
    }

    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) { nonNotificationPlaybackUseCase.pause() }
    }

    fun getStudiedRecords(): List<DalvaZa> = studiedRecords

    fun getSessionId(): String = sessionId

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled when the view model is cleared, so stopping needs a
        // separate scope. Main.immediate runs the stop at once when already on the main thread.
        CoroutineScope(Dispatchers.Main.immediate).launch { nonNotificationPlaybackUseCase.stop() }
    }
}
