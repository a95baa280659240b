/*
 * Runs a TOEIC part 3/4 listening session: it loads question units from the personalize
 * repository, tracks one selected choice per question page, counts down a per-unit answer timer,
 * drives the injected audio player and posts the studied records. Player events reach audioState
 * and progressState through observePlaybackState. The one-second countdown in playbackState runs
 * only from initializeTimeAndLoad until a pause, stop or post. Posting stores studiedRecords, and
 * completeQuestionUnits then uses them to rebuild a review unit of only those questions from the
 * repository's current wrong-question unit.
 */
package personalize.toeic.part3_and_part4

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState
import app.ixsanex.timer.RecommendTimerUiState
import app.util2.TickerFlow
import app.mapper.Question
import app.mapper.QuestionUnit
import app.playback.AudioPlayer
import app.task.entity.SaveRecordsInput
import app.task.entity.SavePersonalizedStudiedRecordsInputEntity
import personalize.toeic.part3_and_part4.PersonalizeToeicPart3AndPart4UiState.PlayAudioCautionDialogState
import app.util.Logger
import java.util.UUID
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.AuthRepository
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa
import dalvaza.TestResultType
import app.task.entity.QuestionUnitsResponse2
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class PersonalizeToeicPart3AndPart4ViewModel(
    savedStateHandle: SavedStateHandle,
    private val context: Context,
    private val userManager: AppPreferences,
    private val personalizeRepository: PersonalizeRepository,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : TimeFormatViewModel() {

    /**
     * Holds the pending seek launched by initializeMediaPlayer, so a later initialization or
     * stopMedia can cancel it before it runs.
     */
    private var mediaJob: Job? = null
    /**
     * Runs the 100 ms slider refresh while the player reports that it is playing, and is cancelled
     * when playing stops.
     */
    private var playingTimerJob: Job? = null
    /**
     * The one-second answer countdown started by initializeTimeAndLoad; pausePlaybackTimer,
     * stopSliderTimer and postStudiedRecords cancel it.
     */
    private var countdownJob: Job? = null

    /**
     * 選択肢のラベル（A〜Z）
     */
    private val choiceLabels: List<String> = ('A'..'Z').map { it.toString() }

    /**
     * Read from the saved navigation arguments on first access only; a missing flag selects the
     * usual question set, and a missing category id becomes an empty string.
     */
    private val skillCheckLazy = lazy {
        savedStateHandle.get<Boolean>("key_is_skill_check") ?: false
    }

    private val categoryIdLazy = lazy {
        savedStateHandle.get<String>("key_english_skill_category_id") ?: ""
    }

    private val isSkillCheck get() = skillCheckLazy.value

    private val categoryId get() = categoryIdLazy.value

    /**
     * Asked of the auth repository on every read, not cached.
     */
    val loginId: String
        get() = loginRepository.getUserEmail()


    /**
     * When the user chose not to see the caution again (isAutoPlay), the dialog starts hidden with
     * its don't-show box ticked. isAutoPlay is a getter with no backing field, so reading it
     * before its declaration works.
     */
    var uiState by mutableStateOf(
        PersonalizeToeicPart3AndPart4UiState(
            playAudioCautionDialogState = PlayAudioCautionDialogState(
                show = !isAutoPlay,
                isDontShowNextTime = isAutoPlay,
            ),
            showAttentionSoundDialog = AppPreferences.getInstance().getDontShowPlayAudioCaution(context),
            showInitialExplainDialog = AppPreferences.getInstance().shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                AppPreferences.getInstance().getAutoDescriptionShow(context = context),
            ),
        ),
    )
        private set

    var audioState by mutableStateOf(
        ToeicMediaControllerUiState(),
    )
        private set

    var progressState by mutableStateOf(
        ToeicMediaSliderUiState(),
    )
        private set

    /**
     * Unlike the other states this one has a public setter. currentTime counts down in seconds and
     * can go below zero once the recommended time is spent.
     */
    var playbackState by mutableStateOf(
        RecommendTimerUiState(),
    )

    private val isAutoPlay: Boolean
        get() = userManager.getDontShowPlayAudioCaution(context)

    /**
     * 学習セッションID
     */
    var sessionId: String = UUID.randomUUID().toString()
        private set

    /**
     * Filled by the last postStudiedRecords. completeQuestionUnits reads their question ids and
     * then empties the list, and a failed post empties it too.
     */
    var studiedRecords: List<DalvaZa> = listOf()
        private set

    init {
        // Started after the composition that makes this view model: a state write inside its
        // snapshot (the player's first event) would leave the screen unsubscribed.
        viewModelScope.launch(Dispatchers.Main) {
            observePlaybackState()
            // Media starts right after loading only when the caution dialog is suppressed;
            // otherwise the first tap loads it through playOrPauseAudio.
            loadQuestionUnits(
                onSuccess = { _ ->
                    if (isAutoPlay) {
                        initializeMediaPlayer()
                    }
                },
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        stopMedia()
        // viewModelScope is already cancelled once the view model is cleared, so the player stop
        // and reset are launched on a separate main-thread scope.
        CoroutineScope(Dispatchers.Main).launch {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.reset()
        }
        stopSliderTimer()
    }

    fun onAttached() {
    }

    /**
     * With isUpdate false the countdown restarts from the current unit's recommended seconds, or
     * from 0 when there is no unit. With true it keeps currentTime and only starts a new ticker,
     * which is how a paused timer resumes. recommendedAnswerSeconds is a string and must parse as
     * a Long.
     */
    fun initializeTimeAndLoad(isUpdate: Boolean = false) {
        if (isUpdate.not()) {
            stopSliderTimer()
            val recommendedSec = uiState.currentQuestionUnit?.recommendedAnswerSeconds?.toLong() ?: 0L
            playbackState = playbackState.copy(
                currentTime = recommendedSec,
                formattedTime = formatSeconds(recommendedSec),
                isPaused = false,
                isFinished = false,
            )
        }
        countdownJob = TickerFlow
            .ticker(1.seconds)
            .onEach {
                // While the audio caution dialog is showing, ticks are dropped rather than queued,
                // so the time stays frozen until the dialog closes.
                if (uiState.playAudioCautionDialogState.show) {
                    return@onEach
                }
                // The value keeps falling below zero. With 30 recommended seconds, 35 ticks leave
                // currentTime at -5 while the label stays 00:00, and postStudiedRecords uses the
                // negative value as overtime.
                val updateSec = playbackState.currentTime - 1L
                playbackState = playbackState.copy(
                    currentTime = updateSec,
                    formattedTime = if (updateSec < 0L) "00:00" else formatSeconds(updateSec),
                )
            }
            .launchIn(viewModelScope)
    }

    /**
     * Resumes only a countdown that pausePlaybackTimer paused. A finished countdown, or one that
     * was never paused, is left alone.
     */
    fun startTimerIfNeeded() {
        if (playbackState.isPaused && playbackState.isFinished.not()) {
            initializeTimeAndLoad(isUpdate = true)
            playbackState = playbackState.copy(
                isPaused = false,
            )
        }
    }

    /**
     * Rebuilds one review unit from the repository's current wrong-question unit, keeping only the
     * questions whose ids appear in studiedRecords. If no unit is stored or no question matches,
     * nothing changes and callBack is never called. Otherwise the trimmed unit is written back to
     * the repository, the audio, slider and countdown are reset, and callBack runs afterwards on
     * the main thread.
     */
    fun completeQuestionUnits(callBack: () -> Unit) {
        // 学習記録からquestionIdを抽出
        val questionIds: List<String> = studiedRecords.map { it.questionId }
        val units = personalizeRepository.getCurrentWrongQuestionUnit()
        if (units != null) {
            val newUnitUiStates: MutableList<QuestionUnitUiState> = mutableListOf()
            val newChoices: MutableList<Choice> = mutableListOf()
            val newQuestions: MutableList<Question> = mutableListOf()
            units.questions.forEach { question ->
                val text = "Q." + question.orderNumber
                val sentence = question.listeningUnitChoices.sentenceListeningUnitChoices.text
                // choiceLabels has 26 entries, so a question with more than 26 choices would make
                // this lookup throw.
                val choices = question.listeningUnitChoices.choices.mapIndexed { index, choice ->
                    ChoiceResult(
                        id = choice.id,
                        label = choiceLabels[index],
                        text = choice.text,
                        isCorrect = choice.isCorrect,
                    )
                }.toMutableList() // ChoiceResultのリストをコピー
                // Every question ends with a skip choice marked isLast. Here its id is empty,
                // whereas toQuestionUnitUiState takes the id from a string resource.
                val resultChoice = ChoiceResult(
                    id = "",
                    label = context.getString(ResourceIds.skipChoiceLabel),
                    text = context.getString(ResourceIds.skipChoiceSentence),
                    isLast = true,
                )
                choices.add(resultChoice)
                if (questionIds.contains(question.id)) {
                    newChoices.add(
                        Choice(
                            displayId = question.id,
                            text = text,
                            sentence = sentence,
                            choices = choices,
                        ),
                    )
                    newQuestions.add(question)
                }
            }
            newUnitUiStates.add(
                QuestionUnitUiState(
                    id = units.id,
                    orderNumber = units.orderNumber,
                    imageUrl = units.listeningUnitChoices.imageUrl,
                    storyAudioUrl = units.listeningUnitChoices.combinedAudioUrl,
                    beginTimeInMillis = System.currentTimeMillis(),
                    recommendedAnswerSeconds = units.listeningUnitChoices.recommendedAnswerSeconds.toString(),
                    questions = newChoices,
                ),
            )
            // newUnitUiStates always holds one unit here, so this check in practice needs at least
            // one studied question to match.
            if (newUnitUiStates.isNotEmpty() && newQuestions.isNotEmpty()) {
                studiedRecords = listOf()
                // Because the trimmed unit is stored back, a later call filters this smaller set
                // again.
                personalizeRepository.setCurrentWrongQuestionUnit(units.copy(questions = newQuestions))
                audioState = audioState.copy(
                    initialized = false,
                    playCompleted = false,
                    audioSpeed = SpeedOption.X1_0,
                )
                progressState = progressState.reset()
                progressState = progressState.reset()
                uiState = uiState.copy(
                    questionUnitUiStates = newUnitUiStates,
                )
                // 音声とスライダーを最初に戻す
                stopMedia()
                // With the default isUpdate of false, the countdown starts over from the new
                // unit's recommended seconds.
                initializeTimeAndLoad()
                viewModelScope.launch(Dispatchers.Main) {
                    callBack()
                }
            }
        }
    }

    // 選択時
    fun selectChoice(
        singlePageUiState: Choice,
        choice: ChoiceResult,
    ) {
        // Only the current unit changes. The matching page's choices are rebuilt from the caller's
        // copy, with isSelected true only for the choice equal to the tapped one, so each page
        // holds a single selection. The page index then moves to the first unanswered page, or
        // stays put once every page is answered. For example, with three pages, answering page 0
        // moves to page 1, and answering all three sets enableAnswer.
        val updatedQuestionUnitUiStates = uiState.questionUnitUiStates.mapIndexed { index, unitUiState ->
            if (index == uiState.currentQuestionUnitIndex) {
                // setPageごとの選択肢を更新
                val updatedSinglePageStates = unitUiState.questions.map { pageState ->
                    if (pageState.displayId == singlePageUiState.displayId) {
                        pageState.copy(
                            choices = singlePageUiState.choices.map { choiceItem ->
                                choiceItem.copy(isSelected = choiceItem == choice)
                            },
                        )
                    } else {
                        pageState
                    }
                }
                // 更新後の状態から未選択のpageのIndexを抽出
                val pageIndex = updatedSinglePageStates.indexOfFirst { pageState ->
                    pageState.choices.none { it.isSelected }
                }
                val selectedPageIndex = if (pageIndex != -1) pageIndex else unitUiState.selectedPageIndex
                unitUiState.copy(
                    questions = updatedSinglePageStates,
                    selectedPageIndex = selectedPageIndex,
                    // 全選択状態か全選択未満かを担保
                    enableAnswer = updatedSinglePageStates.all { pageState ->
                        pageState.choices.any { it.isSelected }
                    },
                )
            } else {
                unitUiState
            }
        }
        uiState = uiState.copy(
            questionUnitUiStates = updatedQuestionUnitUiStates,
        )
    }

    // ページ画面に対しての引数のIndexを設置
    fun setCurrentPageIndex(currentIndex: Int) {
        // Units are matched by orderNumber, not by index, so every unit that shares the current
        // unit's order number gets this page index.
        val updatedQuestionUnitUiStates = uiState.questionUnitUiStates
            .map { unitUiState ->
                if (unitUiState.orderNumber == uiState.currentQuestionUnit?.orderNumber) {
                    unitUiState.copy(selectedPageIndex = currentIndex)
                } else {
                    unitUiState
                }
            }
        uiState = uiState.copy(
            questionUnitUiStates = updatedQuestionUnitUiStates,
        )
    }

    /**
     * A null argument keeps the current value. The don't-show flag is persisted on every call,
     * even when only show changes, and passing it also sets showAttentionSoundDialog to the same
     * value.
     */
    fun updateDisplaySettings(isDontShowNextTime: Boolean? = null, show: Boolean? = null) {
        val currentUiState: PersonalizeToeicPart3AndPart4UiState = uiState
        val currentPlayAudioCautionDialogState = currentUiState.playAudioCautionDialogState
        val audioCautionDialogState = PlayAudioCautionDialogState(
            show = show ?: currentPlayAudioCautionDialogState.show,
            isDontShowNextTime = isDontShowNextTime ?: currentPlayAudioCautionDialogState.isDontShowNextTime,
        )
        val updatedUiState = currentUiState.copy(
            playAudioCautionDialogState = audioCautionDialogState,
            showAttentionSoundDialog = isDontShowNextTime ?: currentUiState.showAttentionSoundDialog,
        )
        // 次回から非表示にするを永続化
        userManager.setDontShowPlayAudioCaution(
            context,
            audioCautionDialogState.isDontShowNextTime,
        )
        uiState = updatedUiState
    }

    fun clickedCloseButton() {
        viewModelScope.launch {
            // 集計値は現在どこにも送信していない
            uiState.questionUnitCount
            uiState.currentQuestionUnit?.beginTimeInMillis
            System.currentTimeMillis()
            uiState.currentQuestionUnit?.questions?.count { q ->
                q.choices.any { choice ->
                    choice.isSelected
                }
            }
            uiState.currentQuestionUnit?.questions?.count { question ->
                question.status == "correct"
            }
        }
    }

    fun sendLogTestResult() {
        viewModelScope.launch {
            // 集計値は現在どこにも送信していない
            uiState.currentQuestionUnit?.beginTimeInMillis
            System.currentTimeMillis()
            uiState.currentQuestionUnit?.questions?.count { q ->
                q.choices.any { choice ->
                    choice.isSelected
                }
            }
            uiState.currentQuestionUnit?.questions?.count { question ->
                question.status == "correct"
            }
        }
    }

    /**
     * The mode is persisted first and then mirrored into uiState, so a new session starts with it.
     */
    fun changeAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        AppPreferences.getInstance().setAutoDescriptionShow(context, autoShowDescription.key)
        uiState = uiState.copy(
            currentAutoShowDescriptionSetting = autoShowDescription,
        )
    }

    /**
     * Picks the skill-check or the usual endpoint from the saved flag. On success it replaces all
     * unit states, stops any running countdown and resets the timer to the current unit's
     * recommended seconds without starting it. Callbacks run on the main thread, and on failure
     * the error is logged after onFailure returns.
     */
    fun loadQuestionUnits(
        onSuccess: (List<QuestionUnit>) -> Unit,
        onFailure: () -> Unit = {},
    ) {
        viewModelScope.launch {
            // Skill-check failures are logged and onFailure is called, like the normal path below.
            if (isSkillCheck) {
                personalizeRepository.getLearnPersonalizedSkillCheckQuestions(categoryId)
                    .onSuccess { data ->
                        uiState = buildUiState(data.questionUnits)
                        stopSliderTimer()
                        val recommendedSec =
                            uiState.currentQuestionUnit?.recommendedAnswerSeconds?.toLong() ?: 0L
                        playbackState = playbackState.copy(
                            currentTime = recommendedSec,
                            formattedTime = formatSeconds(recommendedSec),
                            isPaused = false,
                            isFinished = false,
                        )
                        withContext(Dispatchers.Main) {
                            onSuccess(data.questionUnits)
                        }
                    }.onFailure { e ->
                        withContext(Dispatchers.Main) {
                            onFailure.invoke()
                        }
                        Logger.e(e)
                    }
            } else {
                personalizeRepository.getLearnPersonalizedUsualQuestions(categoryId)
                    .onSuccess { data ->
                        uiState = buildUiState(data.questionUnits)
                        stopSliderTimer()
                        val recommendedSec =
                            uiState.currentQuestionUnit?.recommendedAnswerSeconds?.toLong() ?: 0L
                        playbackState = playbackState.copy(
                            currentTime = recommendedSec,
                            formattedTime = formatSeconds(recommendedSec),
                            isPaused = false,
                            isFinished = false,
                        )
                        withContext(Dispatchers.Main) {
                            onSuccess(data.questionUnits)
                        }
                    }.onFailure { e ->
                        withContext(Dispatchers.Main) {
                            onFailure.invoke()
                        }
                        Logger.e(e)
                    }
            }
        }
    }

    /**
     * Only the unit list is replaced; every other field, such as the dialog state and
     * currentQuestionUnitIndex, is kept across a reload.
     */
    private fun buildUiState(units: List<QuestionUnit>): PersonalizeToeicPart3AndPart4UiState {
        val currentUiState = uiState
        return currentUiState.copy(
            questionUnitUiStates = units.map { toQuestionUnitUiState(it) },
        )
    }

    /**
     * beginTimeInMillis is stamped when this state is built, so the displayed time that
     * postStudiedRecords sends counts from loading, not from the first play.
     */
    private fun toQuestionUnitUiState(unit: QuestionUnit): QuestionUnitUiState {
        val questions = unit.questions.map { question ->
            val choices = question.listeningUnitChoices.choices.mapIndexed { index, choice ->
                ChoiceResult(
                    id = choice.id,
                    label = choiceLabels[index],
                    text = choice.text,
                    isCorrect = choice.isCorrect,
                )
            }.toMutableList()
            choices.add(
                ChoiceResult(
                    id = context.getString(ResourceIds.skipChoiceId),
                    label = context.getString(ResourceIds.skipChoiceLabel),
                    text = context.getString(ResourceIds.skipChoiceSentence),
                    isLast = true,
                ),
            )
            Choice(
                displayId = question.id,
                text = question.orderNumber.toString(),
                sentence = question.listeningUnitChoices.sentenceListeningUnitChoices.text,
                choices = choices,
            )
        }
        return QuestionUnitUiState(
            id = unit.id,
            orderNumber = unit.orderNumber,
            imageUrl = unit.listeningUnitChoices.imageUrl,
            storyAudioUrl = unit.listeningUnitChoices.combinedAudioUrl,
            beginTimeInMillis = System.currentTimeMillis(),
            recommendedAnswerSeconds = unit.listeningUnitChoices.recommendedAnswerSeconds.toString(),
            questions = questions,
        )
    }

    //音声初期化
    fun initializeMediaPlayer(position: Duration = Duration.ZERO) {
        // Without a current unit or an audio URL it returns before marking anything, so
        // initialized stays false and the next tap tries again. initialized is set before the
        // load, so a second tap toggles playback instead of reloading.
        val unit = uiState.currentQuestionUnit ?: return
        val audioUrl = unit.storyAudioUrl ?: return
        audioState = audioState.copy(initialized = true)
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(audioUrl)
        }
        // An earlier pending seek is cancelled so that only the latest position applies, and the
        // seek is kept in mediaJob so stopMedia can cancel it.
        mediaJob?.cancel()
        mediaJob = viewModelScope.launch(Dispatchers.IO) {
            nonNotificationPlaybackUseCase.seekTo(position.inWholeMilliseconds, false, false)
        }
    }

    /**
     * Drops the pending seek and stops and resets the player, but leaves audioState and the
     * countdown unchanged; callers such as completeQuestionUnits reset those themselves.
     */
    fun stopMedia() {
        mediaJob?.cancel()
        mediaJob = null
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.reset()
        }
    }

    /**
     * Captures progressState before the suspending position read, then writes a copy moved to the
     * position it returns.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            val currentProgress = progressState
            val position = nonNotificationPlaybackUseCase.getPosition()
            progressState = currentProgress.seekToPosition(position)
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val duration = nonNotificationPlaybackUseCase.getDuration()
            // Writes only when the player knows its duration and that duration has changed, so
            // repeated READY events cause no extra state write.
            if (duration != null && duration != progressState.totalDuration) {
                progressState = progressState.withTotalDuration(duration)
            }
        }
    }

    /**
     * Zeroes currentTime but keeps isPaused and isFinished, so callers that want a fresh timer set
     * those themselves.
     */
    private fun stopSliderTimer() {
        countdownJob?.cancel()
        countdownJob = null
        playbackState = playbackState.copy(currentTime = 0L)
    }

    // 再生の処理
    fun playIfNeed() {
        // Does nothing while the player is already playing; otherwise a paused countdown resumes
        // together with the audio.
        viewModelScope.launch(Dispatchers.Main) {
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                return@launch
            }
            startTimerIfNeeded()
            nonNotificationPlaybackUseCase.play()
        }
    }

    fun pausePlaybackTimer() {
        playbackState = playbackState.copy(isPaused = true)
        countdownJob?.cancel()
        countdownJob = null
    }

    fun playOrPauseAudio() {
        viewModelScope.launch(Dispatchers.Main) {
            // The media is loaded only while it is neither initialized nor completed; otherwise
            // a tap toggles between play and pause.
            if (audioState.initialized.not() && audioState.playCompleted.not()) {
                initializeMediaPlayer()
                return@launch
            }
            // The player's own playing flag picks the branch. Pausing also pauses the countdown,
            // and playing resumes it.
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                pausePlaybackTimer()
                nonNotificationPlaybackUseCase.pause()
            } else {
                startTimerIfNeeded()
                nonNotificationPlaybackUseCase.play()
            }
        }
    }

    /**
     * Marks the state paused at once instead of waiting for the player's IsPlayingChanged event.
     * Unlike playOrPauseAudio, it leaves the countdown running.
     */
    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            if (audioState.playbackType.isPlaying) {
                audioState = audioState.copy(
                    playbackType = PlaybackState.PAUSED,
                )
            }
            nonNotificationPlaybackUseCase.pause()
        }
    }

    /**
     * Pauses the countdown and releases the player; audioState is left as it was.
     */
    fun pauseMedia() {
        viewModelScope.launch(Dispatchers.Main) {
            pausePlaybackTimer()
            nonNotificationPlaybackUseCase.release()
        }
    }

    /**
     * The countdown is cancelled first, so every record sees the same frozen currentTime. With no
     * current unit the method returns before building records, which leaves the countdown stopped
     * and onSuccess uncalled.
     */
    fun postStudiedRecords(onSuccess: (List<DalvaZa>) -> Unit) {
        countdownJob?.cancel()
        countdownJob = null
        val nowtime = System.currentTimeMillis()
        val unit = uiState.currentQuestionUnit ?: return
        val beginTimeInMillis = unit.beginTimeInMillis
        val displayedTimeMillis = nowtime - beginTimeInMillis
        // Builds one record per question page. With 30 recommended seconds and 12 left,
        // answeredSeconds is 18, diffTime is 12 and isSolvedQuickly is true; at -5 they become 35,
        // -5 and false. An unanswered page sends an empty choice id.
        studiedRecords = uiState.currentQuestionUnit?.questions?.mapIndexed { _, question ->
            val selectedChoiceId = question.choices.firstOrNull { it.isSelected }?.id ?: ""
            DalvaZa(
                questionId = question.displayId,
                sentence = question.sentence,
                testResultType = TestResultType.fromAnswerResult(question.status),
                questionNumber = question.text,
                selectedQuestionChoiceIds = listOf(selectedChoiceId),
                beginDatetimeMs = beginTimeInMillis,
                endDatetimeMs = nowtime,
                displayedTimeMs = displayedTimeMillis,
                answeredSeconds = (unit.recommendedAnswerSeconds.toLong() - playbackState.currentTime).toString(),
                recommendAnsweredSeconds = formatSeconds(unit.recommendedAnswerSeconds.toLong()),
                diffTime = playbackState.currentTime.toString(),
                isSolvedQuickly = 0L < playbackState.currentTime,
                answerResult = question.status,
            )
        } ?: listOf()
        // The save runs on IO. studiedRecords is already set, so onSuccess receives that same
        // list, while a failure empties it on the main thread before logging.
        viewModelScope.launch(Dispatchers.IO) {
            personalizeRepository.savePersonalizedStudiedRecords(
                SaveRecordsInput(
                    records = studiedRecords.map { record ->
                        SavePersonalizedStudiedRecordsInputEntity.DalvaZa(
                            questionId = record.questionId,
                            selectedChoiceIds = record.selectedQuestionChoiceIds,
                            beginDatetimeMs = record.beginDatetimeMs,
                            endDatetimeMs = record.endDatetimeMs,
                            displayedTimeMs = record.displayedTimeMs,
                            answerResult = record.toTestResultType(),
                        )
                    },
                ),
            ).onSuccess {
                withContext(Dispatchers.Main) {
                    onSuccess(studiedRecords)
                }
            }.onFailure { e ->
                withContext(Dispatchers.Main) {
                    studiedRecords = listOf()
                }
                Logger.e(e)
            }
        }
    }

    /**
     * Only playing changes and playback state changes are handled; every other event is ignored.
     */
    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlaybackStateChanged(event.playbackState)
            else -> Unit
        }
    }

    /**
     * Each start of playing launches a 100 ms ticker that refreshes the slider, and stopping
     * cancels it. playbackType mirrors the flag in both cases.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playingTimerJob = TickerFlow
                .ticker(100.milliseconds)
                .onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            playingTimerJob?.cancel()
        }
        audioState = audioState.copy(
            playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED,
        )
    }

    private fun handlePlaybackStateChanged(state: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (state) {
            // When the audio ends, initialized is cleared and playCompleted is set, so the next
            // playOrPauseAudio takes the play branch instead of loading the media again.
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                audioState = audioState.copy(
                    initialized = false,
                    playbackType = PlaybackState.NONE,
                    playCompleted = true,
                )
            }
            // The duration is fetched only once the player is ready; idle and buffering change
            // nothing.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> refreshTotalPlaybackTime()
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> Unit
        }
    }

    /**
     * Collection lasts as long as viewModelScope and passes every player event to
     * handlePlayerEvent.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { event ->
                handlePlayerEvent(event)
            }
        }
    }

    // Waits for the given duration, marks the audio as initialized and resumes playback on the main thread.
    private suspend fun initializeMediaPlayerCoroutine(duration: Duration) {
        delay(duration.inWholeMilliseconds)
        audioState = audioState.copy(
            initialized = true,
        )
        startTimerIfNeeded()

        withContext(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.resume()
        }
    }

    private suspend fun questionUnitsLoadCallback(
        callback: (List<QuestionUnit>) -> Unit,
        response: QuestionUnitsResponse2,
    ) {
        delay(200L)
        callback(response.questionUnits)
    }

    private suspend fun questionUnitsLoadCallbackAlt(
        callback: (List<QuestionUnit>) -> Unit,
        response: QuestionUnitsResponse2,
    ) {
        delay(200L)
        callback(response.questionUnits)
    }

    private fun questionUnitsLoadFinish(
        callback: () -> Unit,
    ) {
        callback()
    }

    private suspend fun loadWrongQuestionUnitsCoroutine(
        callback: () -> Unit,
    ) {
        delay(500L)
        callback()
    }

    /**
     * currentTime is zeroed and then isFinished is set, so startTimerIfNeeded will not restart the
     * countdown afterwards. The audio is stopped before callback receives the current records.
     */
    private suspend fun postStudiedRecordsCoroutine(
        callback: (List<DalvaZa>) -> Unit,
    ) {
        stopSliderTimer()
        playbackState = (
            playbackState.copy(
                isFinished = true,
            )

        )
        stopMedia()
        callback(studiedRecords)
    }

    private suspend fun postStudiedRecordsResetCoroutine() {
        stopSliderTimer()
        playbackState = (
            playbackState.copy(
                isFinished = true,
            )
        )
        stopMedia()
    }

    // Forwards each collected player event to the view model.
    private inner class QuestionIdCollector : FlowCollector<PlayerEvent> {
        private suspend fun emitQuestionId(event: PlayerEvent) {
            handlePlayerEvent(event)
        }

        override suspend fun emit(value: PlayerEvent) {
            emitQuestionId(value)
        }
    }
}
