/*
 * Runs a TOEIC Part 1 listening practice screen. It loads up to three question units from the
 * repository and turns them into Compose state, plays the current unit's audio and counts down its
 * recommended answer time. Each answer is recorded and the whole record list is posted to the
 * repository. The class then builds a result-explanation state from the repository's stored units
 * and those records. One AudioPlayer serves both halves: two collectors of its event flow update
 * the practice fields (playerState, speedState) and the explanation fields (audioState,
 * playbackState) from the same events. Tickers run as flows in viewModelScope, held in job fields
 * so they can be cancelled. A typical order is loadQuestionUnits (from init),
 * initializeMediaPlayer, selectChoice, moveToNextSet, then loadQuestions for the explanation
 * sheet.
 */
package personalize.toeic.part1

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState
import app.ixsanex.timer.RecommendTimerUiState
import app.mapper.QuestionUnit
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCase
import app.task.entity.SaveRecordsInput
import app.task.entity.SavePersonalizedStudiedRecordsInputEntity
import app.ixsanex.log.ExerciseAnalytics
import kotlin.time.Duration
import app.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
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
import app.util2.TickerFlow
import app.flow.tickerFlow
import toeic.part1.ui.AnswerResult
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * savedStateHandle supplies the category id and the skill-check flag, and later the book and
 * chapter ids for analytics. The same AudioPlayer instance plays both the practice audio and the
 * explanation audio, so loading media in one half replaces what the other half had loaded.
 */
class PersonalizeToeicPart1ViewModel(
    savedStateHandle: SavedStateHandle,
    private val context: Context,
    private val userManager: AppPreferences,
    private val personalizeRepository: PersonalizeRepository,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase, // SE再生UseCase
) : TimeFormatViewModel() {

    /**
     * Read once on first use. When the navigation argument is absent, the fallback is passed
     * unchanged to both repository calls in loadQuestionUnits.
     */
    private val categoryId: String by lazy {
        savedStateHandle.get<String>(KEY_ENGLISH_SKILL_CATEGORY_ID) ?: ""
    }

    /**
     * Chooses which repository endpoint loadQuestionUnits calls; a missing argument selects the
     * usual-question endpoint.
     */
    private val isSkillCheck: Boolean by lazy {
        savedStateHandle.get<Boolean>(KEY_IS_SKILL_CHECK) ?: false
    }

    /**
     * Holds the coroutine that marks the player initialized and calls play(). Each
     * initializeMediaPlayer cancels and replaces it, and stopMedia cancels it and clears it.
     */
    private var mediaJob: Job? = null

    /**
     * Both dialog flags come from the stored "don't show play-audio caution" preference. When it
     * is set, the caution dialog starts hidden and the attention-sound flag starts true; otherwise
     * the caution dialog starts shown. The before and current auto-show settings both start from
     * the same stored key, so they are equal until the user changes the current one.
     */
    var uiState by mutableStateOf(
        PersonalizeToeicPart1UiState(
            playAudioCautionDialogState = PersonalizeToeicPart1UiState.PlayAudioCautionDialogState(
                show = !isSheetEnabled(),
                isDontShowNextTime = isSheetEnabled()
            ),
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                userManager.getAutoDescriptionShow(
                    context
                )
            ),
            showAttentionSoundDialog = isSheetEnabled(),
            showInitialExplainDialog = userManager.shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                userManager.getAutoDescriptionShow(
                    context
                )
            )
        )
    )
        private set

    /**
     * Launched on Main so the sound effect plays without blocking the caller. submitAnswer calls
     * it only for correct and failed results, never for skips.
     */
    private fun playSoundEffect(isCorrect: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(isCorrect)
        }
    }

    /**
     * Practice-side controller state. The explanation sheet keeps its own copy in audioState, so
     * the two can disagree about initialized and playbackType.
     */
    var playerState by mutableStateOf(
        ToeicMediaControllerUiState()
    )
        private set

    /**
     * Holds the 100 ms ticker that drives refreshSliderPosition while the practice audio is
     * playing.
     */
    private var progressJob: Job? = null

    /**
     * Practice-side slider state: the total duration and the current position used by the seek
     * bar.
     */
    var speedState by mutableStateOf(
        ToeicMediaSliderUiState()
    )
        private set

    /**
     * Stores the current position under the player's current item index, then sums every stored
     * entry, so the slider shows time accumulated across items. For example, with item 0 recorded
     * at 5000 ms and item 1 now at 1200 ms, the slider moves to 6200 ms.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            val index = nonNotificationPlaybackUseCase.getIndex()
            val durationMs = nonNotificationPlaybackUseCase.getPosition() // Duration を取得
            playbackTimes[index] = durationMs // index:Duration を保存
            val totalDuration = playbackTimes.values.sum()
            speedState = speedState.seekToPosition(totalDuration)
        }
    }

    /**
     * Runs on READY. The state is copied only when the player's duration differs from the stored
     * total, so repeated READY events with the same duration cause no recomposition.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val duration = nonNotificationPlaybackUseCase.getDuration()
            if (duration != speedState.totalDuration) {
                speedState = speedState.withTotalDuration(duration)
            }
        }
    }

    /**
     * Countdown for the current unit, in whole seconds. initializeTimeAndLoad sets and ticks it,
     * pauseTimer and resetTimer stop it, and submitAnswer reads the remaining seconds from it.
     */
    var timeState by mutableStateOf(
        RecommendTimerUiState()
    )

    /**
     * Holds the one-second countdown ticker. It is cancelled and set to null on pause, reset and
     * answer, and startTimerIfNeeded uses isPaused to decide whether to restart it.
     */
    private var tickJob: Job? = null

    /**
     * A true event starts a new 100 ms progress ticker and a false event cancels the stored one.
     * The UI playback type follows the player's report in both cases, even when togglePlayPause
     * has already changed it.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            progressJob = TickerFlow.ticker(100.milliseconds)
                .onEach {
                    refreshSliderPosition()
                }
                .launchIn(viewModelScope)
        } else {
            progressJob?.cancel()
        }
        playerState = playerState.copy(
            playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED
        )
    }

    /**
     * READY refreshes the total duration. ENDED clears initialized and sets playCompleted, after
     * which togglePlayPause ignores taps until moveToNextSet or restartWithNewUnits clears the
     * flag. IDLE and BUFFERING leave the state unchanged.
     */
    private fun handlePlayerStatus(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                refreshTotalPlaybackTime()
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                playerState = playerState.copy(
                    initialized = false,
                    playbackType = PlaybackState.NONE,
                    playCompleted = true
                )
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE, PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {
                // NOP
            }
        }
    }

    /**
     * Collects the player's event flow for the lifetime of viewModelScope.
     * observeExplanationPlaybackState collects the same flow separately, so each event reaches
     * both handlers.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase
                .getCurrentItem()
                .collect {
                    when (it) {
                        is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(it.isPlaying)
                        is PlayerEvent.PlaybackStateChanged -> handlePlayerStatus(it.playbackState)
                        is PlayerEvent.PositionDiscontinuity -> { /* NOP */
                        }

                        is PlayerEvent.TracksChanged -> { /* NOP */
                        }
                        is PlayerEvent.PlaybackError -> {}
                        is PlayerEvent.Unknown -> { /* NOP */
                        }
                    }
                }
        }
    }

    /**
     * Choice letters by position: index 0 is "A" and index 3 is "D". There are 26 labels, so a
     * question with more than 26 choices would throw here.
     */
    private val choiceLabels: List<String> = ('A'..'Z').map { it.toString() }

    /**
     * QuestionUnitのリストをUI用モデルに変換します。
     */
    private fun buildUiState(units: List<QuestionUnit>): PersonalizeToeicPart1UiState {
        // Units beyond MAX_QUESTION_UNIT_SIZE are dropped: five loaded units become three.
        val units = units.take(MAX_QUESTION_UNIT_SIZE).map { unit ->
            toUiUnit(unit)
        }
        // Built from the current uiState so the dialog and auto-show flags set in the initializer
        // survive the load; only the unit list is replaced.
        return uiState.copy(
            questionUnitUiStates = units,
        )
    }

    /**
     * Maps each question's listening choices to labelled UI choices and appends one skip choice.
     * beginTimeInMillis is stamped when the unit is built; moveToNextSet restamps it, and
     * submitAnswer measures answer time from it.
     */
    private fun toUiUnit(unit: QuestionUnit): PersonalizeToeicPart1QuestionUnitUiState {
        val questions = unit.questions.map { q ->
            val choices = q.listeningChoices.choices
                .mapIndexed { index, choice ->
                    PersonalizeToeicPart1QuestionUiState.Choice(
                        id = choice.id,
                        choice = choiceLabels[index],
                        sentence = choice.text,
                        isCorrect = choice.isCorrect
                    )
                }.toMutableList()
            // The skip choice is always last and is marked isSkip. Its id comes from the same
            // resource that submitAnswer compares against, so picking it sends no choice ids.
            choices.add(
                PersonalizeToeicPart1QuestionUiState.Choice(
                    id = context.getString(ResourceIds.skipChoiceId),
                    choice = context.getString(ResourceIds.skipChoiceLabel),
                    sentence = context.getString(ResourceIds.skipChoiceSentence),
                    isSkip = true
                )
            )
            // recommendedAnswerSeconds is kept as a string. initializeTimeAndLoad and submitAnswer
            // parse it back with toLong.
            PersonalizeToeicPart1QuestionUiState(
                questionId = q.id,
                displayId = q.displayId,
                imageUrl = q.listeningChoices.imageUrl ?: "",
                sentence = q.listeningChoices.result.choices.text,
                audioUrl = q.listeningChoices.combinedAudioUrl,
                recommendedAnswerSeconds = q.listeningChoices.recommendedAnswerSeconds.toString(),
                choices = choices,
            )
        }
        return PersonalizeToeicPart1QuestionUnitUiState(
            id = unit.id,
            orderNumber = unit.orderNumber,
            beginTimeInMillis = System.currentTimeMillis(),
            questions = questions
        )
    }

    /**
     * Counts how many sets have been advanced. moveToNextSet compares it with the unit count, and
     * it moves together with currentQuestionUnitIndex because both start at 0 and are reset
     * together.
     */
    private var setIndex = 0

    // 再生履歴保持マップ（index → duration）
    private var playbackTimes = mutableMapOf<Int, Long>()

    /**
     * Holds one record per submitted answer in answer order. submitAnswer posts the whole list
     * each time; restartWithNewUnits reads it to find correctly answered questions, and reset and
     * restartWithNewUnits clear it.
     */
    var studiedRecords = mutableListOf<DalvaZa>()
        private set
    /**
     * Reset on each load and restart, and incremented only for correct answers in submitAnswer.
     */
    private var correctCount: Int = 0 // 正答数

    /**
     * A random id created once per ViewModel. resetSessionId replaces it.
     */
    var sessionId: String = UUID.randomUUID().toString()
        private set

    /**
     * Observation starts before the load so that the player events caused by the first load are
     * seen. The media player starts automatically only when the caution preference is set, which
     * is also when the caution dialog starts hidden.
     */
    init {
        observePlaybackState() // 再生状態の監視開始
        loadQuestionUnits(
            onSuccess = { _ ->
                if (isSheetEnabled()) initializeMediaPlayer()

                viewModelScope.launch {
                }
            })
    }

    /**
     * Gives later records a fresh random session id. The stored records are not touched.
     */
    fun resetSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * 再生状態をリセットします。
     */
    fun resetSpeedAndMediaController() {
        playerState = ToeicMediaControllerUiState()
        speedState = ToeicMediaSliderUiState()
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.fadeVolume(SpeedOption.X1_0.value)
        }
    }

    /**
     * Stops the countdown and zeroes currentTime. formattedTime, isPaused and isFinished keep
     * their values until initializeTimeAndLoad sets them again.
     */
    fun resetTimer() {
        tickJob?.cancel()
        tickJob = null
        timeState = timeState.copy(
            currentTime = 0L
        )
    }

    /**
     * Resumes only a paused, unfinished countdown. withCurrentUnit = true keeps the remaining
     * seconds, so a timer paused at 17 continues from 17 instead of restarting at the unit's
     * limit.
     */
    fun startTimerIfNeeded() {
        if (timeState.isPaused && !timeState.isFinished) {
            initializeTimeAndLoad(withCurrentUnit = true)
            timeState = timeState.copy(
                isPaused = false
            )
        }
    }

    private fun applyAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {}

    fun onScreenEntered() {}

    fun onScreenLeft() {}

    /**
     * Clears the flag that selectChoice sets when an answer is chosen.
     */
    fun hideAnswerIcon() {
        uiState = uiState.copy(shouldShowAnswerIcon = false)
    }

    /**
     * 現在の自動表示設定を更新します。
     * @param autoShowDescription 設定された自動表示設定
     */
    fun updateAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        // The setting is persisted before the state changes. beforeAutoShowDescriptionSetting is
        // left alone here; moveToNextSet copies the current value into it.
        AppPreferences.getInstance().setAutoDescriptionShow(context, autoShowDescription.key)
        uiState = uiState.copy(
            currentAutoShowDescriptionSetting = autoShowDescription,
        )
    }

    /**
     * The coroutine that would call play() is cancelled synchronously. Stop and release are posted
     * to Main and run after this call returns.
     */
    fun stopMedia() {
        mediaJob?.cancel()
        mediaJob = null
        // メインスレッドで停止・解放
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
    }

    /**
     * Advances to the next unit, or wraps around when the last one is done. With three units, the
     * first two calls move currentQuestionUnitIndex to 1 and 2. The third call resets both
     * counters to 0, stops the audio and calls onMoveToTestScreen. The player is set back to
     * paused at 1.0x either way.
     */
    fun moveToNextSet(onMoveToTestScreen: () -> Unit) {
        setIndex += 1
        playerState = playerState.copy(
            initialized = false,
            playbackType = PlaybackState.PAUSED,
            playCompleted = false,
            audioSpeed = SpeedOption.X1_0
        )
        speedState = speedState.reset()

        // Selections and results are cleared on every unit, not only the next one. All units are
        // restamped with the current time, so answer time for the next unit is measured from this
        // moment.
        if (setIndex < uiState.questionUnitUiStates.size) {
            // 選択状態だけクリア
            val clearedList = uiState.questionUnitUiStates.map { unit ->
                unit.copy(
                    toeicPart1TestResultType = AnswerResult.NONE,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = unit.questions.map { q ->
                        q.copy(
                            choices = q.choices.map { c ->
                                c.copy(
                                    selected = false
                                )
                            }
                        )
                    }
                )
            }
            // Saves the current auto-show setting as the "before" value, so a setting change made
            // during one unit takes effect as the baseline for the next.
            uiState = uiState.copy(
                currentQuestionUnitIndex = uiState.currentQuestionUnitIndex + 1,
                questionUnitUiStates = clearedList,
                beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting
            )
            // This order is required: both calls read currentQuestionUnitUiState, so they must run
            // after the index is advanced to load the new unit's audio and time limit.
            initializeMediaPlayer()
            initializeTimeAndLoad()
        } else {
            setIndex = 0
            uiState = uiState.copy(
                currentQuestionUnitIndex = 0,
                beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting
            )
            // Playback stops before navigation, so the test screen starts without this unit's
            // audio.
            stopMedia()
            onMoveToTestScreen()
        }
    }

    /**
     * 音声プレイヤーを含む学習状態をリセットします。
     */
    fun reset() {
        studiedRecords.clear()
        personalizeRepository.clearWrongQuestionUnits() // リポジトリのQuestionUnitsもクリア
        stopMedia()
    }

    /**
     * 初回説明ダイアログを閉じ、選択された説明表示設定を適用・保存します。
     */
    fun applyShowSetting(autoShowDescription: ExplanationDisplayMode?) {
        // The dialog closes, and the "show initial explanation" preference is disabled even when
        // no setting is chosen. Only a non-null choice changes the stored auto-show setting.
        uiState = uiState.copy(
            showInitialExplainDialog = false,
        )
        userManager.disableInitialExplainDialog(context)
        if (autoShowDescription != null) {
            userManager.setAutoDescriptionShow(context, autoShowDescription.key)
            uiState = uiState.copy(currentAutoShowDescriptionSetting = autoShowDescription)
            applyAutoShowDescription(autoShowDescription)
        }
    }

    fun clickedCloseButton() {
        viewModelScope.launch {
        }
    }

    /**
     * 音声注意ダイアログ関連の設定を更新し、保存します。
     */
    fun updateShowSettings(
        showAttentionSoundDialog: Boolean? = null,
        isDialogSkipNextTime: Boolean? = null
    ) {
        // A null argument keeps the current value of the field it feeds. The resulting
        // isDontShowNextTime flag is persisted before the new state is published.
        val newAttention = showAttentionSoundDialog ?: uiState.showAttentionSoundDialog
        val newState = uiState.copy(
            showAttentionSoundDialog = newAttention,
            playAudioCautionDialogState = PersonalizeToeicPart1UiState.PlayAudioCautionDialogState(
                show = isDialogSkipNextTime ?: uiState.playAudioCautionDialogState.show,
                isDontShowNextTime = showAttentionSoundDialog
                    ?: uiState.playAudioCautionDialogState.isDontShowNextTime
            ),
        )
        userManager.setDontShowPlayAudioCaution(
            context,
            newState.playAudioCautionDialogState.isDontShowNextTime
        )
        uiState = newState
    }

    /**
     * A one-way flag: once true, nothing in this class sets it back to false.
     */
    fun onSkipRequested() {
        if (!uiState.isAlreadyClosedExplainFirst) {
            uiState = uiState.copy(isAlreadyClosedExplainFirst = true)
        }
    }

    /**
     * 問題データをリポジトリ経由でロードし、開始準備を行います。
     * @param onSuccess 問題のロードに成功した場合の処理
     * @param onFailure 問題のロードに失敗した場合の処理
     */
    fun loadQuestionUnits(
        onSuccess: (List<QuestionUnit>) -> Unit,
        onFailure: () -> Unit = {},
    ) {
        // correctCount is reset synchronously, before the request is launched. The two branches
        // differ only in the repository endpoint. On success, the state is built before the
        // countdown starts because the countdown's limit comes from the current unit; on failure,
        // onFailure runs on Main and the error is then logged.
        correctCount = 0
        viewModelScope.launch {
            if (!isSkillCheck) {
                personalizeRepository.getLearnPersonalizedUsualQuestions(categoryId)
                    .onSuccess { response ->
                        uiState = buildUiState(response.questionUnits)
                        // Starts the countdown for unit 0 as soon as the units arrive, whether or
                        // not the audio has started.
                        initializeTimeAndLoad()
                        withContext(Dispatchers.Main) {
                            onSuccess(response.questionUnits)
                        }
                    }
                    .onFailure { e ->
                        withContext(Dispatchers.Main) {
                            onFailure()
                        }
                        Logger.d(e)
                    }
            } else {
                personalizeRepository.getLearnPersonalizedSkillCheckQuestions(categoryId)
                    .onSuccess { response ->
                        uiState = buildUiState(response.questionUnits)
                        initializeTimeAndLoad()
                        withContext(Dispatchers.Main) {
                            onSuccess(response.questionUnits)
                        }
                    }
                    .onFailure { e ->
                        withContext(Dispatchers.Main) {
                            onFailure()
                        }
                        Logger.d(e)
                    }
            }
        }
    }

    /**
     * 正答問題を除外し、残りの不正解・全問題のみで新たなセットを始めます。
     */
    fun restartWithNewUnits(callBack: () -> Unit) {
        // Rebuilds the set from the repository's stored units, up to three of them, leaving out
        // units whose first question has a correct record. For example, with first questions q1,
        // q2 and q3 where only q2 was answered correctly, the new set holds q1 and q3. If every
        // unit is excluded, the method returns with no state change and callBack is not called.
        correctCount = 0
        val excludedIds = studiedRecords.filter { it.isCorrect() }.map { it.questionId }
        val newUnitUiStates = mutableListOf<PersonalizeToeicPart1QuestionUnitUiState>()
        val filteredUnits = mutableListOf<QuestionUnit>()
        for (unit in personalizeRepository.wrongQuestionUnits.take(MAX_QUESTION_UNIT_SIZE)) {
            // Builds the same question states as toUiUnit, except that display ids get a "Q."
            // prefix, so "12" becomes "Q.12".
            val questions = unit.questions.map { q ->
                val displayId = "Q." + q.displayId
                val sentence = q.listeningChoices.result.choices.text
                val choices = q.listeningChoices.choices
                    .mapIndexed { index, choice ->
                        PersonalizeToeicPart1QuestionUiState.Choice(
                            id = choice.id,
                            choice = choiceLabels[index],
                            sentence = choice.text,
                            isCorrect = choice.isCorrect
                        )
                    }.toMutableList()
                choices.add(
                    PersonalizeToeicPart1QuestionUiState.Choice(
                        id = context.getString(ResourceIds.skipChoiceId),
                        choice = context.getString(ResourceIds.skipChoiceLabel),
                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                        isSkip = true
                    )
                )
                PersonalizeToeicPart1QuestionUiState(
                    questionId = q.id,
                    displayId = displayId,
                    imageUrl = q.listeningChoices.imageUrl ?: "",
                    sentence = sentence,
                    audioUrl = q.listeningChoices.combinedAudioUrl,
                    recommendedAnswerSeconds = q.listeningChoices.recommendedAnswerSeconds.toString(),
                    choices = choices,
                )
            }
            // Only the unit's first question decides exclusion; a correct answer to any later
            // question in the unit does not remove it.
            if (!excludedIds.contains(questions[0].questionId)) {
                newUnitUiStates.add(
                    PersonalizeToeicPart1QuestionUnitUiState(
                        id = unit.id,
                        orderNumber = unit.orderNumber,
                        beginTimeInMillis = System.currentTimeMillis(),
                        questions = questions
                    )
                )
                filteredUnits.add(unit)
            }
        }
        // The early return comes before any reset, so records, players and the repository are
        // untouched when nothing remains.
        if (newUnitUiStates.isEmpty()) return

        studiedRecords.clear()
        setIndex = 0
        playerState = playerState.copy(
            initialized = false,
            playbackType = PlaybackState.PAUSED,
            playCompleted = false,
            audioSpeed = SpeedOption.X1_0
        )
        speedState = speedState.reset()
        // The filtered units are written back to the repository. buildQuestionStates reads the
        // same repository list, so the explanation sheet then matches the new set.
        personalizeRepository.setWrongQuestionUnits(filteredUnits)
        uiState = uiState.copy(
            currentQuestionUnitIndex = 0,
            questionUnitUiStates = newUnitUiStates,
        )
        // Audio is stopped but not reloaded here. playerState.initialized is now false, so the
        // next togglePlayPause calls initializeMediaPlayer for unit 0.
        stopMedia()

        initializeTimeAndLoad()
        viewModelScope.launch(Dispatchers.Main) {
            callBack()
        }
    }

    /**
     * メディアプレイヤーを再生準備の段階から始める。
     */
    fun initializeMediaPlayer() {
        // Returns silently when there is no current unit, when the unit has no questions, or when
        // its last question has no audio url. The unit's audio is taken from its last question.
        val unit = uiState.currentQuestionUnitUiState ?: return
        val lastQuestion = unit.questions.lastOrNull() ?: return
        val audioUrl = lastQuestion.audioUrl ?: return
        // The load runs in its own coroutine, outside mediaJob, so cancelling mediaJob does not
        // cancel a load.
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(audioUrl)
        }
        // The previous play job is cancelled before the new one is stored, so at most one pending
        // play coroutine is tracked.
        mediaJob?.cancel()
        mediaJob = viewModelScope.launch(Dispatchers.Main) {
            playerState = playerState.copy(
                initialized = true,
                playbackType = PlaybackState.PLAYING,
            )
            nonNotificationPlaybackUseCase.play()
        }
    }

    /**
     * With withCurrentUnit false, the timer is reset and then set from the current unit's first
     * question. For example, a recommendedAnswerSeconds of "30" gives 30 and "00:30"-style
     * formatting, and no current unit gives 0. With true, the remaining seconds are kept and only
     * a new ticker is started.
     */
    private fun initializeTimeAndLoad(withCurrentUnit: Boolean = false) {
        if (!withCurrentUnit) {
            resetTimer()
            val unit = uiState.currentQuestionUnitUiState
            val limit = unit?.questions?.get(0)?.recommendedAnswerSeconds?.toLong() ?: 0L
            timeState = timeState.copy(
                currentTime = limit,
                formattedTime = formatSeconds(limit),
                isPaused = false,
                isFinished = false
            )
        }
        // Ticks once a second in viewModelScope; the tickJob field keeps the job so pauseTimer,
        // resetTimer and selectChoice can stop it.
        tickJob = TickerFlow.ticker(1.seconds)
            .onEach {
                // 音声注意ダイアログ表示中はカウントしない
                if (uiState.playAudioCautionDialogState.show) return@onEach

                // The count keeps going below zero while the display stays at "00:00". For
                // example, a 30-second limit after 35 counted ticks holds -5, which submitAnswer
                // turns into 35 answered seconds.
                val newTime = timeState.currentTime - 1L
                val formatted = if (newTime < 0) "00:00" else formatSeconds(newTime)
                timeState = timeState.copy(currentTime = newTime, formattedTime = formatted)
            }.launchIn(viewModelScope)
    }

    /**
     * The countdown is stopped first, so the remaining time that submitAnswer reads is the value
     * at the moment the user tapped. The question is matched by displayId, and its choices are
     * taken from the passed page state with only the tapped choice selected.
     */
    fun selectChoice(
        singlePageUiState: PersonalizeToeicPart1QuestionUiState,
        choice: PersonalizeToeicPart1QuestionUiState.Choice,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        tickJob?.cancel()
        tickJob = null
        viewModelScope.launch {
        }
        // 選択状態と回答結果を反映
        val updated = uiState.questionUnitUiStates.map { unit ->
            unit.copy(
                questions = unit.questions.map { q ->
                    if (q.displayId == singlePageUiState.displayId) {
                        // Choice equality is data equality, so a choice that differs from the
                        // tapped one in any field is left unselected.
                        q.copy(
                            choices = singlePageUiState.choices.map { c ->
                                c.copy(selected = c == choice)
                            }
                        )
                    } else q
                },
                toeicPart1TestResultType = if (choice.isCorrect) AnswerResult.CORRECT else if (choice.isSkip) AnswerResult.SKIP else AnswerResult.FAILED
            )
        }
        // shouldShowAnswerIcon stays true until hideAnswerIcon clears it.
        uiState = uiState.copy(
            questionUnitUiStates = updated,
            shouldShowAnswerIcon = true
        )

        // Must run after uiState is updated, because submitAnswer reads the current unit's first
        // question and its result from uiState.
        submitAnswer(choice.id, callBack, onNext)
    }

    /**
     * Opening the sheet pauses the audio; closing it only hides the sheet and does not resume
     * playback.
     */
    fun updateShowSheetSetting(showBottomSheet: Boolean) {
        uiState = uiState.copy(
            shouldShowSettingBottomSheet = showBottomSheet
        )
        if (showBottomSheet) {
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.pause()
            }
        }
    }

    /**
     * Delays the explanation callback by 500 ms, so it runs after the answer feedback has started.
     */
    private fun runCallback(callBack: () -> Unit) {
        viewModelScope.launch {
            delay(500)
            callBack.invoke()
        }
    }

    /**
     * 回答を記録・送信し、進行制御します。
     */
    fun submitAnswer(
        choiceId: String,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        // Elapsed time runs from the unit's beginTimeInMillis to now. When there is no current
        // unit, the start is 0 and the method returns at the record lookup below without side
        // effects.
        val endTime = System.currentTimeMillis()
        val startTime = uiState.currentQuestionUnitUiState?.beginTimeInMillis ?: 0L
        val elapsedTime = endTime - startTime
        val displayedTime = elapsedTime
        val record = uiState.currentQuestionUnitUiState?.questions?.get(0) ?: return

        // スキップ選択時は選択肢IDを送らない
        val selectedIds = if (choiceId == context.getString(ResourceIds.skipChoiceId)) {
            emptyList()
        } else {
            listOf(choiceId)
        }

        // 実質の回答時間
        val answeredSeconds = record.recommendedAnswerSeconds.toLong() - timeState.currentTime
        val answeredSecondsStr = formatSeconds(answeredSeconds)
        val recommendAnsweredSeconds = record.recommendedAnswerSeconds.toLong()
        val recommendAnsweredSecondsStr = formatSeconds(recommendAnsweredSeconds)
        val diffTime = formatDuration(timeState.currentTime)
        // True only when time remained when the answer was given; answering exactly at 0 counts as
        // not quick.
        val isSolvedQuickly = timeState.currentTime > 0L

        // The result type and answerResult both come from the first question's stored result. That
        // result reflects the selection selectChoice has just written.
        val stored = DalvaZa(
            imageUrl = record.imageUrl,
            questionNumber = record.displayId,
            sentence = record.sentence,
            testResultType = TestResultType.fromAnswerResult(record.result),
            questionId = record.questionId,
            selectedQuestionChoiceIds = selectedIds,
            beginDatetimeMs = startTime,
            endDatetimeMs = endTime,
            displayedTimeMs = displayedTime,
            answeredSeconds = answeredSecondsStr,
            recommendAnsweredSeconds = recommendAnsweredSecondsStr,
            diffTime = diffTime,
            isSolvedQuickly = isSolvedQuickly,
            answerResult = record.result
        )

        // Audio stops before the result sound plays, so the two never overlap.
        stopMedia()

        // A correct answer plays the correct sound and counts. A failed answer plays the wrong
        // sound. Any other result, such as a skip, plays no sound. The explanation opens
        // automatically for a correct answer only under ALL, and for failed and other results
        // under ONLY_MISTAKE or ALL.
        val answerResult = AnswerResult.fromAnswerResult(stored.answerResult)
        when (answerResult) {
            AnswerResult.CORRECT -> {
                playSoundEffect(isCorrect = true)
                correctCount += 1
                if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    // 解説を自動表示
                    runCallback(callBack)
                }
            }

            AnswerResult.FAILED -> {
                playSoundEffect(isCorrect = false)
                if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE || uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    // 解説を自動表示
                    runCallback(callBack)
                }
            }

            else -> {
                if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE || uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    // 解説を自動表示
                    runCallback(callBack)
                }
            }
        }

        // The snapshot is taken on the calling thread, so the IO coroutine maps a fixed list even
        // if later answers change studiedRecords.
        studiedRecords.add(stored)
        val recordsSnapshot = studiedRecords.toList()
        // Each call posts every record answered so far, not only the new one. On failure the error
        // is only logged, and the local list keeps the record.
        viewModelScope.launch(Dispatchers.IO) {
            val inputRecords = recordsSnapshot.map { rec ->
                SavePersonalizedStudiedRecordsInputEntity.DalvaZa(
                    questionId = rec.questionId,
                    selectedChoiceIds = rec.selectedQuestionChoiceIds,
                    beginDatetimeMs = rec.beginDatetimeMs,
                    endDatetimeMs = rec.endDatetimeMs,
                    displayedTimeMs = rec.displayedTimeMs,
                    answerResult = rec.toTestResultType()
                )
            }
            val response = personalizeRepository.savePersonalizedStudiedRecords(SaveRecordsInput(inputRecords))
            response.onSuccess { _ ->
                withContext(Dispatchers.Main) {
                    when (answerResult) {

                        AnswerResult.CORRECT,   AnswerResult.FAILED -> {
                            // 何もしない（回答選択時にstopMedia()済み）
                        }

                        else -> {
                            // 何もしない（回答選択時にstopMedia()済み）
                        }
                    }
                }
            }.onFailure { e ->
                withContext(Dispatchers.Main) {
                    when (answerResult) {
                        AnswerResult.CORRECT,   AnswerResult.FAILED -> {
                            // 何もしない（回答選択時にstopMedia()済み）
                        }

                        else -> { }
                    }
                }
                Logger.d(e)
            }
        }
    }

    /**
     * 再生中なら一時停止します。
     */
    fun pauseIfNeeded() {
        viewModelScope.launch(Dispatchers.Main) {
            if (playerState.playbackType.isPlaying) {
                playerState = playerState.copy(playbackType = PlaybackState.PAUSED)
            }
            nonNotificationPlaybackUseCase.pause()
        }
    }

    /**
     * 再生状態で回答前なら再生を再開します。
     */
    fun playIfNeeded() {
        // Resumes only when the state still shows playing and the current unit has no result yet,
        // so audio stays stopped once an answer is in.
        viewModelScope.launch(Dispatchers.Main) {
            if (playerState.playbackType.isPlaying) {
                val unit = uiState.currentQuestionUnitUiState
                if (unit != null && !unit.hasTestResult()) {
                    nonNotificationPlaybackUseCase.play()
                }
            }
        }
    }

    /**
     * Marks the timer paused and stops its ticker; startTimerIfNeeded relies on isPaused to resume
     * it.
     */
    fun pauseTimer() {
        timeState = timeState.copy(
            isPaused = true
        )
        tickJob?.cancel()
        tickJob = null
    }

    /**
     * 再生/停止をトグルします。
     */
    fun togglePlayPause() {
        // Taps do nothing after playback has ended. The UI playback type is flipped first. An
        // uninitialized player is loaded and started through initializeMediaPlayer. Otherwise the
        // countdown is paused while the player reports playing, or resumed while it does not, and
        // resume() is then called on the player in both cases.
        viewModelScope.launch(Dispatchers.Main) {
            if ((playerState.playCompleted)) return@launch
            val toggled = playerState.playbackType.toggle()
            playerState = playerState.copy(playbackType = toggled)

            if (!playerState.initialized) {
                initializeMediaPlayer()
            } else {
                if (nonNotificationPlaybackUseCase.isPlaying()) pauseTimer() else startTimerIfNeeded()
                nonNotificationPlaybackUseCase.resume()
            }
        }
    }

    /**
     * Clears the practice records, the repository's stored units and the countdown.
     */
    override fun onCleared() {
        super.onCleared()
        stopMedia()
        reset()
        resetTimer()
        // viewModelScope is already cancelled here, so stop and release run on a separate scope
        CoroutineScope(Dispatchers.Main).launch {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
    }

    /**
     * Reads the signed-in user's email from the auth repository.
     */
    fun getLoginId(): String = loginRepository.getUserEmail()

    /**
     * True when the user chose not to see the play-audio caution again; init then starts the audio
     * without waiting for the dialog.
     */
    private fun isSheetEnabled(): Boolean =
        userManager.getDontShowPlayAudioCaution(context)

    /**
     * MAX_QUESTION_UNIT_SIZE caps practice sets at three units; the two keys name the navigation
     * arguments read from savedStateHandle.
     */
    companion object {
        private const val MAX_QUESTION_UNIT_SIZE = 3
        private const val KEY_ENGLISH_SKILL_CATEGORY_ID = "key_english_skill_category_id"
        private const val KEY_IS_SKILL_CHECK = "key_is_skill_check"
    }

    // The result's explanation sheet (from PersonalizeToeicPart1ViewModel2.kt, the same class's
    // other file): its question pages, their audio, player events and logs.
    private var itemIds: List<String> = emptyList()
    // Missing navigation arguments fall back to an empty id, so the analytics logs still receive a
    // value.
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }

    /**
     * Labels the explanation choices by position, in the same way choiceLabels labels the practice
     * choices.
     */
    private val alphabetLabels = ('A'..'Z').map { it.toString() }

    /**
     * Set by markSeekPending and consumed by the next changeAudioPosition.
     */
    private var seekPending = false

    /**
     * Explanation-side controller state. playOrPause and the ENDED handler rely on its initialized
     * flag to choose between resuming and restarting.
     */
    var audioState: ToeicMediaControllerUiState by mutableStateOf(
        ToeicMediaControllerUiState(),
    )
        private set
    /**
     * Explanation-side slider, moved by the 200 ms ticker, by seeks and by ENDED.
     */
    var playbackState: ToeicMediaSliderUiState by mutableStateOf(
        ToeicMediaSliderUiState(),
    )
        private set
    /**
     * Explanation pages, the current page and the ids used by the analytics logs.
     */
    var questionState: PersonalizeToeicPart1TestResultExplanationUiState by mutableStateOf(
        PersonalizeToeicPart1TestResultExplanationUiState(),
    )
        private set

    /**
     * Assigned only on the first IsPlayingChanged(true); the cancel path checks isInitialized
     * first.
     */
    private lateinit var playbackJob: Job

    /**
     * Runs after the first init block, so the explanation collector subscribes after the practice
     * one. Both then receive every player event.
     */
    init {
        observeExplanationPlaybackState()
    }

    /**
     * Collects the same flow as observePlaybackState, as a separate subscription.
     */
    private fun observeExplanationPlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { handleAction(it) }
        }
    }

    /**
     * Public, so events can also be fed in directly. Only playing changes and playback-state
     * changes are handled; all other events are ignored.
     */
    fun handleAction(event: PlayerEvent) = when (event) {
        is PlayerEvent.IsPlayingChanged -> handleExplanationIsPlayingChanged(event.isPlaying)
        is PlayerEvent.PlaybackStateChanged -> handlePlaybackStatus(event.playbackState)
        else -> Unit
    }

    private fun handleExplanationIsPlayingChanged(isOnIt: Boolean) {
        if (isOnIt) {
            // Each true event starts a new 200 ms ticker; the job field keeps only the latest, so
            // two true events in a row leave the earlier ticker running.
            playbackJob = tickerFlow(200.milliseconds)
                .onEach {
                    refreshExplanationSliderPosition()
                }
                .launchIn(viewModelScope)
        } else {
            // A false event can arrive before any true event, when the job has never been
            // assigned; the check avoids the lateinit exception.
            if (::playbackJob.isInitialized) {
                playbackJob.cancel()
            }
        }
        audioState = audioState.copy(
            playbackType = if (isOnIt) PlaybackState.PLAYING else PlaybackState.PAUSED,
        )
    }

    /**
     * READY marks the explanation audio initialized, so the next playOrPause takes the toggle
     * branch.
     */
    private fun handlePlaybackStatus(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE, PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> Unit

            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                audioState = audioState.copy(
                    initialized = true,
                )
                refreshExplanationTotalPlaybackTime()
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                // Clearing initialized makes the next playOrPause take the restart branch, which
                // resets the slider and calls play() instead of toggling.
                audioState = audioState.copy(
                    initialized = false,
                    playbackType = PlaybackState.PAUSED,
                )
                // Pins the slider to the end, since the ticker stops when playing turns false and
                // would otherwise leave it at the last sampled position.
                this.playbackState = this.playbackState.complete()
            }
        }
    }

    /**
     * Loads only the first item. Other items are loaded through changeMedia.
     */
    private fun prepareExplanationMedia() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(itemIds[0])
        }
    }

    /**
     * Uses the raw player position for the current item; unlike the practice slider, it does not
     * add up earlier items.
     */
    private fun refreshExplanationSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            playbackState =
                playbackState.seekToPosition(nonNotificationPlaybackUseCase.getPosition())
        }
    }

    private fun refreshExplanationTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            // Skips the update when no duration is known yet, and when it equals the stored total,
            // avoiding a needless state change.
            val durationResult = nonNotificationPlaybackUseCase.getDuration()
            if (durationResult == playbackState.totalDuration) return@launch

            playbackState = playbackState.withTotalDuration(durationResult)
        }
    }

    fun changeAudioPosition(position: Float) {
        viewModelScope.launch(Dispatchers.Main) {
            // position is a 0..1 fraction of the track; with a total of 90000 ms, 0.25 seeks to
            // 22500 ms.
            val calculatedPos = (playbackState.totalDuration * position).toLong()
            val isPaused = audioState.playbackType.isPaused
            // seekPending is handed to the player on exactly one seek after markSeekPending, then
            // cleared, so later drags seek normally.
            nonNotificationPlaybackUseCase.seekTo(calculatedPos, isPaused, seekPending)
            if (seekPending) {
                seekPending = false
            }
            // The slider is moved to the requested fraction at once rather than waiting for the
            // next 200 ms tick.
            playbackState = playbackState.seekToFraction(position)
        }
    }

    /**
     * Stores the chosen speed in the state and passes its value to the player, so the control and
     * the audio agree.
     */
    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.Main) {
            audioState = audioState.copy(audioSpeed = audioSpeed)
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    fun changeMedia(index: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            // An out-of-range index is ignored rather than throwing.
            val targetMediaId = itemIds.getOrNull(index) ?: return@launch
            nonNotificationPlaybackUseCase.load(targetMediaId)
            audioState = audioState.copy(
                playbackType = PlaybackState.PAUSED,
            )
            // Switching media always lands paused at the start, whatever was playing before.
            playbackState = playbackState.reset()
        }
    }

    fun selectQuestion(index: Int) {
        // Reselecting the current page sends no impression log; otherwise index must be valid for
        // questions or indexing throws.
        if (questionState.currentPage == index) return
        sendImpLog(
            questionState.questions[index].id,
            questionState.questionUnitId,
            false,
            questionState.sessionId,
        )
        questionState = questionState.copy(
            currentPage = index,
        )
    }

    /**
     * Call before the drag's changeAudioPosition, so that one seek carries the flag to the player.
     */
    fun markSeekPending() {
        seekPending = true
    }

    /**
     * Marks paused and pauses unconditionally; the IsPlayingChanged(false) event that follows sets
     * the same type again.
     */
    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            audioState = audioState.copy(
                playbackType = PlaybackState.PAUSED,
            )
            nonNotificationPlaybackUseCase.pause()
        }
    }

    fun playOrPause() {
        // While not initialized, the UI state is set to PLAYING before the player reports it; the
        // IsPlayingChanged event later confirms or overrides it.
        if (audioState.initialized) {
            viewModelScope.launch(Dispatchers.Main) {
                // The state is read from the player rather than from audioState, so the logged
                // action and new playbackType match what the toggle will actually do.
                val isPlaying = nonNotificationPlaybackUseCase.isPlaying()
                if (isPlaying) {
                    audioState = audioState.copy(playbackType = PlaybackState.PAUSED)
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = questionState.questionId,
                        questionUnitId = questionState.questionUnitId,
                        sessionId = questionState.sessionId,
                    )
                } else {
                    audioState = audioState.copy(playbackType = PlaybackState.PLAYING)
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = questionState.questionId,
                        questionUnitId = questionState.questionUnitId,
                        sessionId = questionState.sessionId,
                    )
                }
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            audioState =
                audioState.copy(
                    initialized = true,
                    playbackType = PlaybackState.PLAYING,
                )
            playbackState = playbackState.reset()
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.play()
            }
        }
    }

    /**
     * Moves relative to the player's current position by the whole milliseconds of duration.
     * Forward adds 10 s and back subtracts 10 s. The slider is refreshed from the player after the
     * seek.
     */
    fun seekByDuration(
        duration: Duration,
        forward: Boolean,
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            val factor = if (forward) {
                1
            } else {
                -1
            }
            val forwardMillis = duration.inWholeMilliseconds
            // Going back by 10 s from 4000 ms gives -6000 ms; no clamping is done here, so range
            // handling is left to seekTo.
            val nextPositionMillis = forwardMillis * factor + nonNotificationPlaybackUseCase.getPosition()
            val isPaused = audioState.playbackType.isPaused
            nonNotificationPlaybackUseCase.seekTo(nextPositionMillis, isPaused, false)
            refreshExplanationSliderPosition()
        }
    }

    /**
     * The isCorrect argument is passed on as isFromQuestion; selectQuestion passes false.
     */
    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isCorrect: Boolean,
        sessionId: String,
    ) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isCorrect,
                sessionId = sessionId,
            )
            // Stores the ids so later play, pause and close logs are attributed to the question
            // last shown.
            questionState = questionState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis(),
            )
        }
    }

    /**
     * Uses the ids stored by the last sendImpLog, so the close is logged against the last question
     * shown.
     */
    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionState.questionId,
                questionUnitId = questionState.questionUnitId,
                sessionId = questionState.sessionId,
            )
        }
    }

    fun sendScreenTimeExplainFromAnsweredQuestion(): Job = viewModelScope.launch {
    }

    /**
     * The studiedRecords parameter shadows the field of the same name, so the caller decides which
     * records mark the answers. buildQuestionStates must run first, because itemIds is read from
     * the state it builds.
     */
    fun loadQuestions(
        currentPage: Int = 0,
        studiedRecords: List<DalvaZa>,
        selectedIndex: Int = -1,
        resetPlayback: Boolean = true,
    ) {
        buildQuestionStates(currentPage, studiedRecords, selectedIndex)
        // Playback ids are taken from audioUrl in the rebuilt list, so itemIds[i] always lines up
        // with questions[i]; changeMedia(index) depends on that order.
        itemIds = questionState.questions.map { it.audioUrl }
        if (resetPlayback) {
            // A fresh controller state clears initialized, so the first play after loading resets
            // the slider and starts from the beginning.
            audioState = ToeicMediaControllerUiState()
            playbackState = playbackState.reset()
        }
        // Runs even when resetPlayback is false, so the first item is prepared again on every
        // load; itemIds[0] throws if the repository returned no units.
        prepareExplanationMedia()
    }

    // private
    private fun buildQuestionStates(
        currentPage: Int,
        studiedRecords: List<DalvaZa>,
        selectedIndex: Int,
    ) {
        // Only the first three question units are shown.
        val studentUnits = personalizeRepository.wrongQuestionUnits.take(3)

        val used = studentUnits
            .map { questionUnit ->
                val question = questionUnit.questions.first()
                // Records are matched by question id, not by position, so records may arrive in
                // any order.
                val dalvaZa = studiedRecords.firstOrNull { question.id == it.questionId }
                // With no record the attempt is an empty string, so no choice matches it and the
                // question counts as incorrect.
                val attempt = dalvaZa?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
                // Correctness needs the answered choice to be a correct one.
                val isCorrect = question.listeningChoices.choices.any { it.isCorrect && it.id == attempt }
                PersonalizeToeicPart1TestResultExplanationUiState.QuestionUiState(
                    id = question.id,
                    title = "Q." + question.displayId,
                    imageUrl = question.listeningChoices.imageUrl.orEmpty(),
                    explanation = question.listeningChoices.result.headline.text,
                    choices = question.listeningChoices.choices.mapIndexed { index, questionChoice ->
                        PersonalizeToeicPart1TestResultExplanationUiState.QuestionChoiceUiState(
                            id = questionChoice.id,
                            answerStatus = when {
                                // A correct choice is marked Correct even when the user picked
                                // another; the picked wrong choice is marked Incorrect.
                                questionChoice.isCorrect -> app.ixsanex.log.AnswerResult.Correct
                                questionChoice.id == attempt -> app.ixsanex.log.AnswerResult.Incorrect
                                else -> app.ixsanex.log.AnswerResult.None
                            },
                            title = alphabetLabels[index],
                            englishContent = questionChoice.text,
                            japaneseContent = questionChoice.translated,
                        )
                    },
                    audioUrl = question.listeningChoices.combinedAudioUrl,
                    answeredSeconds = dalvaZa?.answeredSeconds.orEmpty(),
                    recommendAnsweredSeconds = dalvaZa?.recommendAnsweredSeconds.orEmpty(),
                    diffTime = dalvaZa?.diffTime.orEmpty(),
                    isSolvedQuickly = dalvaZa?.isSolvedQuickly ?: false,
                    isCorrect = isCorrect,
                )
            }
        // Fields not passed here take the constructor's defaults. Because the whole state is
        // replaced, the ids set by sendImpLog are cleared until the next impression log.
        val result = PersonalizeToeicPart1TestResultExplanationUiState(
            questions = if (selectedIndex != -1) {
                // A non-negative selectedIndex narrows the list to that one question, so
                // currentPage is then an index into a single-item list; selectedIndex must be
                // below the number of built units (at most 3) or indexing throws.
                listOf(used[selectedIndex])
            } else {
                // Without a selection, pages follow the repository order, so page i corresponds to
                // itemIds[i].
                used
            },
            currentPage = currentPage,
        )
        questionState = result
    }



}
