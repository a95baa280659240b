/*
 * A screen model for a listening quiz that loads question units from QuestionUnitStore, maps them
 * into Compose state, and drives an AudioPlayer, a countdown timer and a playback slider. Player
 * events arrive through observePlaybackState and update playerState, and while audio plays a
 * ticker feeds sliderState. Answers go through selectChoice into uiState, and postStudiedRecords
 * turns the current unit into DalvaZa records and submits them. loadWrongQuestionUnits reads those
 * records, so it must run after postStudiedRecords, and it rebuilds a unit from the questions not
 * marked correct. uiState, playerState, sliderState and positionState are shared by most methods,
 * while timerJob, playbackJob and mediaJob hold the running tickers and the player setup.
 */
package ui.ixsanex.l5

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState
import app.ixsanex.timer.RecommendTimerUiState
import app.playback.AudioPlayer
import app.util2.TickerFlow
import app.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import link.mikan.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import player.PlayerEvent
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import dalvaza.TestResultType
import java.util.UUID

/**
 * The saved state handle is read only by the two lazy ids below. The context is used for
 * preferences and for the string resources of the skip choice.
 */
class PlaybackQuizViewModel(
    savedStateHandle: SavedStateHandle,
    private val context: Context,
    private val toeicRepository: QuestionUnitStore,
    internal val nonNotificationPlaybackUseCase: AudioPlayer,
) : TimeFormatViewModel() {

    /**
     * A missing key gives an empty string, which then goes to analytics and to submitQuestionUnits
     * unchanged.
     */
    internal val bookId: String by lazy {
        savedStateHandle.get<String>("key_book_id").orEmpty()
    }

    internal val chapterId: String by lazy {
        savedStateHandle.get<String>("key_chapter_id").orEmpty()
    }

    /**
     * Holds the coroutine that runs the player setup in initializeMediaPlayer. It is cancelled
     * before a new setup starts and in stopMedia.
     */
    private var mediaJob: Job? = null

    private val prefs = AppPreferences.getInstance()
    /**
     * Filled by postStudiedRecords and read by loadWrongQuestionUnits to choose which questions to
     * repeat. Both reloadWithNewSession and loadWrongQuestionUnits clear it.
     */
    var studiedQuestions: List<DalvaZa> = listOf()
        private set

    /**
     * The explain dialog flag and the auto description mode are read from preferences once, at
     * construction. The question units stay empty until loadQuestionUnits maps the response.
     */
    var uiState by mutableStateOf(
        value = L5UiState(
            showInitialExplainDialog = AppPreferences.getInstance().shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting =
            ExplanationDisplayMode.fromKey(AppPreferences.getInstance().getAutoDescriptionShow(context)),
        )
    )
        private set
    var playerState by mutableStateOf(ToeicMediaControllerUiState())
        internal set
    var sliderState by mutableStateOf(ToeicMediaSliderUiState())
        private set
    /**
     * Holds the answer countdown: currentTime in seconds, its formatted text, and the paused and
     * finished flags checked by startTimerIfNeed.
     */
    var positionState by mutableStateOf(RecommendTimerUiState())

    /**
     * Each analytics call sends this id. reloadWithNewSession replaces it before reloading, so the
     * reloaded session logs under a new id.
     */
    var sessionId = UUID.randomUUID().toString()
        private set

    /**
     * Player events are collected first, then the units load. Player and timer setup runs only
     * while the shouldInitialAudioLoadL5 preference is true, and that flag is cleared right after.
     * onCleared sets it back to true.
     */
    init {
        observePlaybackState()
        loadQuestionUnits {
            if (prefs.shouldInitialAudioLoadL5(context)) {
                initializeMediaPlayer()
                // Every non-paused call cancels the previous ticker through resetPlaybackTimer, so
                // the later call made inside mediaJob replaces the ticker started here.
                initializeTimeAndLoad()
                prefs.setShouldInitialAudioLoadL5(context, false)
            }

            // init player
            viewModelScope.launch {
                if (!nonNotificationPlaybackUseCase.isPlaying() && prefs.shouldInitialAudioLoadL5(context)) {
                    nonNotificationPlaybackUseCase.release()
                }
            }
        }
    }

    /**
     * playbackJob refreshes the slider while audio plays. timerJob decrements the countdown once
     * per second.
     */
    private var playbackJob: Job? = null
    private var timerJob: Job? = null

    /**
     * Builds one unit state per response unit and keeps the rest of the current uiState through
     * copy. beginTimeInMillis is stamped when the mapping runs, and analytics and
     * postStudiedRecords later measure elapsed time from it. recommendedAnswerSeconds is stored as
     * text and parsed back with toLongOrNull wherever it is needed.
     */
    private fun mapToUiState(
        response: QuestionUnitsResponse
    ): L5UiState {
        // A displayId of 3 becomes "Q.3", and selectChoice matches questions by this prefixed
        // string.
        val l5QuestionUnitUiState = response.questionUnits.map { unit ->
            L5QuestionUnitUiState(
                id = unit.id,
                orderNumber = unit.orderNumber,
                description = unit.description ?: "",
                imageUrl = unit.imageUrlsEn?.firstOrNull(),
                storyAudioUrl = unit.combinedAudioUrl ?: "",
                beginTimeInMillis = System.currentTimeMillis(),
                recommendedAnswerSeconds = unit.recommendedAnswerSeconds.toString(),
                questions = unit.questions.map { question ->
                    L5QuestionUiState(
                        questionId = question.id,
                        displayId = "Q.${question.displayId}",
                        sentence = question.audioSentenceEn ?: "",
                        questionAudioUrl = question.combinedAudioUrl ?: "",
                        choices = mutableListOf<L5QuestionUiState.Choice>().apply {
                            // Choice labels come from the 1-based position, so three server
                            // choices are labelled "1", "2" and "3".
                            question.questionChoices.forEachIndexed { index, choice ->
                                add(
                                    element = L5QuestionUiState.Choice(
                                        id = choice.id,
                                        choice = (index + 1).toString(),
                                        sentence = choice.choiceTextEn ?: "",
                                        isCorrect = choice.isCorrect
                                    )
                                )
                            }

                            // A skip entry with an empty id follows the server choices. Selecting
                            // it counts as answering in selectChoice and in the analytics counts,
                            // and postStudiedRecords then sends an empty choice id.
                            add(
                                element = L5QuestionUiState.Choice(
                                    id = "",
                                    choice = context.getString(ResourceIds.skipChoiceLabel),
                                    sentence = context.getString(ResourceIds.skipChoiceSentence),
                                    isSkip = true
                                )
                            )
                        }
                    )
                }
            )
        }

        // Copying the current state keeps currentQuestionUnitIndex and the settings chosen so far.
        return uiState.copy(
            questionUnitUiStates = l5QuestionUnitUiState
        )
    }

    /**
     * When play starts, a ticker refreshes the slider every 100 ms until a pause event cancels it.
     * playerState.playbackType follows the same flag.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playbackJob = TickerFlow.ticker(100.milliseconds)
                .onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }

        playerState = playerState.copy(
            playbackType =
            if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED
        )
    }

    /**
     * Only play state and playback status changes reach the view state. Errors, discontinuities,
     * track changes and unknown events are ignored.
     */
    internal fun handlePlayerEvent(playerEvent: PlayerEvent) {
        when (playerEvent) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(playerEvent.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlaybackStatus(playerEvent.playbackState)
            is PlayerEvent.PlaybackError,
            is PlayerEvent.PositionDiscontinuity,
            is PlayerEvent.TracksChanged,
            is PlayerEvent.Unknown,
                -> Unit
        }
    }

    /**
     * ENDED clears initialized and sets playCompleted, and playOrPauseAudio returns early on
     * playCompleted. Only reloadWithNewSession or loadWrongQuestionUnits clear that flag again.
     * READY fetches the duration for the slider.
     */
    private fun handlePlaybackStatus(playbackStateChanged: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackStateChanged) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                playerState = playerState.copy(
                    initialized = false,
                    playbackType = PlaybackState.NONE,
                    playCompleted = true
                )
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                refreshTotalPlaybackTime()
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING,
                -> Unit
        }
    }

    /**
     * Does nothing when there is no current unit. The load call runs in its own coroutine, outside
     * mediaJob, so stopMedia cancelling mediaJob does not cancel a load. Inside mediaJob the order
     * is the update hook, then a countdown restart, then the delay hook.
     */
    fun initializeMediaPlayer() {
        val storyAudioUrl = uiState.currentQuestionUnit?.storyAudioUrl

        storyAudioUrl?.also { audioUrl ->
            // initialize MediaPlayer
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.load(audioUrl)
            }
            mediaJob?.cancel()
            mediaJob = viewModelScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.Main) {
                    initMediaPlayerUpdate(this@PlaybackQuizViewModel)
                }
                initializeTimeAndLoad()
                withContext(Dispatchers.Main) {
                    initMediaPlayerDelay(this@PlaybackQuizViewModel)
                }
            }
        }
    }

    /**
     * With isPaused false, the countdown restarts from the recommended seconds. With isPaused
     * true, it continues from the stored value. The true path comes only from startTimerIfNeed,
     * which needs isPaused, and only pausePlayback sets isPaused after it has already cancelled
     * timerJob.
     */
    private fun initializeTimeAndLoad(isPaused: Boolean = false) {
        if (!isPaused) {
            // init timer
            resetPlaybackTimer()

            // recommendedAnswerSeconds is stored as a String. A value that is not a number, or no
            // current unit, gives 0.
            val currentTime =
                uiState.currentQuestionUnit?.recommendedAnswerSeconds?.toLongOrNull() ?: 0L
            positionState = positionState.copy(
                currentTime = currentTime,
                formattedTime = formatSeconds(currentTime),
                isPaused = false,
                isFinished = false
            )
        }

        timerJob = TickerFlow.ticker(1.seconds)
            .onEach {
                // For a recommended "30", the state starts at 30, reads 0 after 30 ticks and -1
                // after 31. The value keeps going negative while the text stays at "00:00", and
                // postStudiedRecords uses that sign for isSolvedQuickly.
                val newTime = positionState.currentTime - 1L

                val formattedTime = if (newTime < 0L) {
                    "00:00"
                } else formatSeconds(newTime)
                positionState = positionState.copy(
                    currentTime = newTime,
                    formattedTime = formattedTime
                )
            }
            .launchIn(viewModelScope)
    }

    /**
     * Resets the whole quiz once the units reload: records cleared, first unit selected, media
     * stopped, player flags and slider reset. onSuccess is not called directly. It is handed to
     * loadNextUnitsCallback.
     */
    fun reloadWithNewSession(onSuccess: () -> Unit) {
        sessionId = UUID.randomUUID().toString()
        loadQuestionUnits {
            studiedQuestions = listOf()

            uiState = uiState.copy(currentQuestionUnitIndex = 0)

            stopMedia()
            viewModelScope.launch(Dispatchers.Main) {
                loadNextUnitsDelay(this@PlaybackQuizViewModel)
            }
            // initialized false makes the next playOrPauseAudio load audio again, and clearing
            // playCompleted lets it run at all. Speed returns to X1_0.
            playerState = playerState.copy(initialized = false, playCompleted = false, audioSpeed = SpeedOption.X1_0)
            sliderState = sliderState.reset()
            viewModelScope.launch {
                loadNextQuestionUpdate(this@PlaybackQuizViewModel)
            }

            viewModelScope.launch(Dispatchers.Main) {
                loadNextUnitsCallback(onSuccess)
            }
        }
    }

    /**
     * Fetches with true, replaces uiState, then sets the countdown to the recommended seconds of
     * the current unit without starting a ticker, because resetPlaybackTimer cancels any ticker.
     * onSuccess runs only after this state is in place.
     */
    private fun loadQuestionUnits(
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            val response = toeicRepository.fetchQuestionUnits(true)
            uiState = mapToUiState(response = response)

            // set default data to positionState
            resetPlaybackTimer()
            val currentTime =
                uiState.currentQuestionUnit?.recommendedAnswerSeconds?.toLongOrNull() ?: 0L
            positionState = positionState.copy(
                currentTime = currentTime,
                formattedTime = formatSeconds(currentTime),
                isPaused = false,
                isFinished = false
            )

            onSuccess()
        }
    }

    /**
     * Collects player events for as long as viewModelScope lives and sends each one to
     * handlePlayerEvent.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { handlePlayerEvent(it) }
        }
    }

    /**
     * Runs on Main for each 100 ms tick and moves the slider to the position the player reports.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            val currentState = sliderState
            val position = nonNotificationPlaybackUseCase.getPosition()
            sliderState = currentState.seekToPosition(position)
        }
    }

    /**
     * Called on READY. When the reported duration equals the stored total, the slider state is not
     * replaced.
     */
    internal fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.getDuration().also { duration ->
                if (duration == sliderState.totalDuration) {
                    return@launch
                }
                sliderState = sliderState.withTotalDuration(duration)
            }
        }
    }

    /**
     * 解答時間計測停止
     */
    private fun resetPlaybackTimer() {
        // Only currentTime is zeroed. The paused and finished flags and formattedTime stay as they
        // were, so callers set them afterwards.
        timerJob?.cancel()
        timerJob = null
        positionState = positionState.copy(currentTime = 0)
    }

    /**
     * Elapsed time is measured from the unit's begin time. A question counts as answered when any
     * entry is selected, skip included, and as correct when result is "correct". With three
     * questions, two answered and one correct, this logs correctCount 1 and questionCount 2.
     */
    fun sendLogTestResult() {
        viewModelScope.launch {
            val unit = uiState.currentQuestionUnit

            val beginTimeInMillis = unit?.beginTimeInMillis ?: 0L
            val diffTimeInMillis = System.currentTimeMillis() - beginTimeInMillis

            val questions = unit?.questions.orEmpty()
            val answeredQuestionNumber = questions.count { question ->
                question.choices.any { it.selected }
            }
            val correctQuestionNumber = questions.count { question ->
                question.result == "correct"
            }

            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = unit?.questions?.get(0)?.questionId.orEmpty(),
                questionUnitId = unit?.id.orEmpty(),
                correctCount = correctQuestionNumber,
                questionCount = answeredQuestionNumber,
                sessionTime = diffTimeInMillis,
                sessionId = sessionId
            )
        }
    }

    /**
     * Saves the mode's key to preferences, updates the state so the screen reflects it, then logs
     * the settings click.
     */
    fun setAutoDescriptionShow(autoShowDescription: ExplanationDisplayMode) {
        AppPreferences.getInstance().setAutoDescriptionShow(context, autoShowDescription.key)
        uiState = uiState.copy(currentAutoShowDescriptionSetting = autoShowDescription)

        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(chapterId, autoShowDescription)
        }
    }

    /**
     * The suspend hook is launched, and the new selection is then applied synchronously, only to
     * the unit at currentQuestionUnitIndex. The question is matched by displayId, its choices are
     * taken from the passed page state, and only the entry equal to choice is selected.
     */
    fun selectChoice(singlePageUiState: L5QuestionUiState, choice: L5QuestionUiState.Choice) {
        viewModelScope.launch {
            updateChoiceSuspend(singlePageUiState, choice, this@PlaybackQuizViewModel)
        }

        val currentIndex = uiState.currentQuestionUnitIndex
        val newUiState = uiState.questionUnitUiStates.mapIndexed { index, unit ->
            if (index != currentIndex) return@mapIndexed unit

            val newQuestions = unit.questions.map {
                if (it.displayId == singlePageUiState.displayId) {
                    it.copy(
                        choices = singlePageUiState.choices.map { item ->
                            item.copy(
                                selected = item == choice
                            )
                        }
                    )
                } else it
            }

            // Counts the unbroken run of answered questions from the start. With Q1 and Q3
            // answered out of three, the run stops at index 1 and the page moves to the second
            // question.
            val nextIndex = newQuestions.takeWhile { q ->
                q.choices.any { item ->
                    item.selected
                }
            }.count()

            // When every question is answered, the run equals the size and the current page is
            // kept. The same case enables the answer action below.
            val updatedSelectedPageIndex = if (nextIndex == newQuestions.size) {
                unit.selectedPageIndex
            } else {
                nextIndex
            }

            val isEnableAnswer = newQuestions.all { it.choices.any { c -> c.selected } }
            unit.copy(
                enableAnswer = isEnableAnswer,
                selectedPageIndex = updatedSelectedPageIndex,
                questions = newQuestions
            )
        }

        uiState = uiState.copy(
            questionUnitUiStates = newUiState
        )
    }

    /**
     * The current unit is found by orderNumber, so every unit sharing that number gets the new
     * page index.
     */
    fun setPageIndex(index: Int) {
        val newUiState = uiState.questionUnitUiStates.map {
            if (it.orderNumber == uiState.currentQuestionUnit?.orderNumber) {
                it.copy(selectedPageIndex = index)
            } else {
                it
            }
        }

        uiState = uiState.copy(
            questionUnitUiStates = newUiState
        )
    }

    /**
     * Counts answered and correct questions the same way as sendLogTestResult and adds the total
     * unit count from uiState. Elapsed time is measured from the unit's begin time.
     */
    fun onCloseButtonClicked() {
        viewModelScope.launch {
            val questionUnitNumber = uiState.questionUnitCount
            val unit = uiState.currentQuestionUnit

            val beginTimeInMillis = unit?.beginTimeInMillis ?: 0L
            val diffTimeInMillis = System.currentTimeMillis() - beginTimeInMillis

            val questions = unit?.questions.orEmpty()
            val answeredQuestionNumber = questions.count { question ->
                question.choices.any { it.selected }
            }
            val correctQuestionNumber = questions.count { question ->
                question.result == "correct"
            }

            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = unit?.questions?.get(0)?.questionId.orEmpty(),
                questionUnitId = unit?.id.orEmpty(),
                questionsCount = questionUnitNumber,
                correctCount = correctQuestionNumber,
                solveCount = answeredQuestionNumber,
                solveTime = diffTimeInMillis,
                sessionId = sessionId,
            )
        }
    }

    /**
     * Cancels any player setup still in progress, then stops the player on Main.
     */
    fun stopMedia() {
        mediaJob?.cancel()
        mediaJob = null
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
        }
    }

    /**
     * Questions whose records did not have answerResult "correct" are chosen, skipped or empty
     * answers included. The source is the repository's current unit rather than uiState, and the
     * method returns at once when the repository holds none.
     */
    fun loadWrongQuestionUnits(
        callBack: () -> Unit
    ) {
        val passedQuizList = studiedQuestions.filter { it.answerResult != "correct" }.map { it.questionId }
        val currentQuestionUnit = toeicRepository.currentQuestionUnit ?: return
        // set question data
        val newWrongNumbers = mutableListOf<L5QuestionUnitUiState>()
        val newQuestions = mutableListOf<L5QuestionUiState>()
        val wrongQuestions = mutableListOf<QuestionResponse>()
        currentQuestionUnit.questions.forEach { question ->
            val displayId = "Q.${question.displayId}"
            // Unlike mapToUiState, the sentence comes from sentenceEn, and the rebuilt unit has no
            // imageUrl.
            val sentence = question.sentenceEn ?: ""

            val choiceList =
                mutableListOf<L5QuestionUiState.Choice>().apply {
                    question.questionChoices.forEachIndexed { index, choice ->
                        add(
                            element = L5QuestionUiState.Choice(
                                id = choice.id,
                                choice = (index + 1).toString(),
                                sentence = choice.choiceTextEn ?: "",
                                isCorrect = choice.isCorrect
                            )
                        )
                    }

                    add(
                        element = L5QuestionUiState.Choice(
                            id = "",
                            choice = context.getString(ResourceIds.skipChoiceLabel),
                            sentence = context.getString(ResourceIds.skipChoiceSentence),
                            isSkip = true
                        )
                    )
                }

            // Keeps only the questions whose questionId is in passedQuizList, that is, the
            // incorrect records from the last postStudiedRecords call. Questions missing from that
            // list are dropped.
            if (passedQuizList.contains(question.questionId)) {
                // 不正解のみ追加
                newQuestions.add(
                    L5QuestionUiState(
                        questionId = question.id,
                        displayId = displayId,
                        sentence = sentence,
                        questionAudioUrl = question.combinedAudioUrl ?: "",
                        choices = choiceList,
                    )
                )
                wrongQuestions.add(question)
            }
        }

        // One timestamp serves as the begin time for the whole rebuilt unit.
        val currentTime = System.currentTimeMillis()

        val studyUnit = L5QuestionUnitUiState(
            id = currentQuestionUnit.id,
            orderNumber = currentQuestionUnit.orderNumber,
            description = currentQuestionUnit.description ?: "",
            storyAudioUrl = currentQuestionUnit.combinedAudioUrl ?: "",
            beginTimeInMillis = currentTime,
            recommendedAnswerSeconds = currentQuestionUnit.recommendedAnswerSeconds.toString(),
            questions = newQuestions
        )

        newWrongNumbers.add(element = studyUnit)

        // newWrongNumbers always holds studyUnit here, so the state changes only when at least one
        // question was kept. Otherwise nothing changes and callBack is never passed on.
        if (newWrongNumbers.isNotEmpty() && wrongQuestions.isNotEmpty()) {
            this.studiedQuestions = listOf()

            // The repository's unit is narrowed to the kept questions, so a later call works from
            // this smaller set.
            toeicRepository.currentQuestionUnit = currentQuestionUnit.copy(questions = wrongQuestions)
            playerState = playerState.copy(initialized = false, playCompleted = false, audioSpeed = SpeedOption.X1_0)

            sliderState = sliderState.reset()

            uiState = uiState.copy(
                questionUnitUiStates = newWrongNumbers
            )
            stopMedia()
            // Restarts the countdown from the recommended seconds of the unit, not scaled to the
            // number of kept questions.
            initializeTimeAndLoad()
            viewModelScope.launch {
                ExerciseAnalytics.logQuestionImpression(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = uiState.currentQuestionUnit?.questions?.get(0)?.questionId.orEmpty(),
                    questionUnitId = uiState.currentQuestionUnit?.id.orEmpty(),
                    sessionId = sessionId
                )
            }
            viewModelScope.launch(Dispatchers.Main) {
                loadWrongUnitsCallback(callBack)
            }
        }
    }

    /**
     * viewModelScope is cancelled by the time onCleared runs, so a separate Main scope stops and
     * releases the player. Resetting the flag makes the next instance load audio in init.
     */
    override fun onCleared() {
        super.onCleared()
        CoroutineScope(Dispatchers.Main).launch {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
        resetPlaybackTimer()
        prefs.setShouldInitialAudioLoadL5(context, true)
    }

    /**
     * Marks the UI paused without stopping the countdown. pauseMedia, by contrast, stops the
     * countdown through pausePlayback and leaves playerState to the later pause event from the
     * player.
     */
    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            // The UI is marked paused only when it showed playing. The player call runs either
            // way.
            if (playerState.playbackType.isPlaying) {
                playerState = playerState.copy(playbackType = PlaybackState.PAUSED)
            }
            nonNotificationPlaybackUseCase.pause()
        }
    }

    fun pauseMedia() {
        viewModelScope.launch(Dispatchers.Main) {
            pausePlayback()
            nonNotificationPlaybackUseCase.pause()
        }
    }


    /**
     * Setting isPaused is what lets startTimerIfNeed resume the countdown later from the remaining
     * seconds.
     */
    fun pausePlayback() {
        positionState = positionState.copy(
            isPaused = true
        )

        // stop timer
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Returns when the player already plays. Otherwise it resumes the countdown if it was paused,
     * then resumes audio.
     */
    fun playIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            if (nonNotificationPlaybackUseCase.isPlaying()) return@launch

            startTimerIfNeed()
            nonNotificationPlaybackUseCase.resume()
        }
    }

    /**
     * A completed track blocks all action. An uninitialized player is set up and the call returns
     * there. When playing, the countdown stops before the step hook; when not, the countdown
     * resumes before the alt hook. Both hooks run on IO.
     */
    fun playOrPauseAudio() {
        viewModelScope.launch(Dispatchers.Main) {
            if (playerState.playCompleted) return@launch

            if (!playerState.initialized) {
                // initialize MediaPlayer
                initializeMediaPlayer()

                return@launch
            }

            if (nonNotificationPlaybackUseCase.isPlaying()) {
                pausePlayback()
                withContext(Dispatchers.IO) {
                    playOrPauseAudioStep(this@PlaybackQuizViewModel)
                }
            } else {
                startTimerIfNeed()
                withContext(Dispatchers.IO) {
                    playOrPauseAudioAlt(this@PlaybackQuizViewModel)
                }
            }
            nonNotificationPlaybackUseCase.resume()
        }
    }

    /**
     * The countdown is stopped first, so every record reads the same frozen currentTime. The
     * method returns without submitting when there is no current unit.
     */
    fun postStudiedRecords(onSuccess: (List<DalvaZa>) -> Unit) {
        timerJob?.cancel()
        timerJob = null
        val currentTime = System.currentTimeMillis()
        val currentQuestionUnit = uiState.currentQuestionUnit ?: return

        val beginTime = currentQuestionUnit.beginTimeInMillis

        studiedQuestions = currentQuestionUnit.questions.map { question ->
            val questionId = question.questionId
            val number = question.displayId
            // An unanswered question gives an empty id, and so does the skip entry.
            val choiceId =
                question.choices.firstOrNull { choice ->
                    choice.selected
                }?.id ?: ""

            val diffTime = currentTime - beginTime
            val displayedTimeMs = diffTime
            // For a recommended "30" with 12 seconds left, answerTime is 18, diffTime is "12" and
            // isSolvedQuickly is true. With -5 left, answerTime is 35 and isSolvedQuickly is
            // false.
            val answerTime =
                (currentQuestionUnit.recommendedAnswerSeconds.toLongOrNull() ?: 0L) - positionState.currentTime

            DalvaZa(
                questionNumber = number,
                questionId = questionId,
                sentence = question.sentence,
                selectedQuestionChoiceIds = listOf(choiceId),
                beginDatetimeMs = beginTime,
                endDatetimeMs = currentTime,
                displayedTimeMs = displayedTimeMs,
                answeredSeconds = answerTime.toString(),
                recommendAnsweredSeconds = formatSeconds(currentQuestionUnit.recommendedAnswerSeconds.toLongOrNull() ?: 0L),
                diffTime = positionState.currentTime.toString(),
                isSolvedQuickly = 0L < positionState.currentTime,
                testResultType = TestResultType.fromAnswerResult(question.result),
                answerResult = question.result,
            )
        }


        viewModelScope.launch {
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.currentQuestionUnit?.questions?.get(0)?.questionId.orEmpty(),
                questionUnitId = uiState.currentQuestionUnit?.id.orEmpty(),
                sessionId = sessionId
            )
        }

        // Submits on IO. Both success and failure stop the countdown and mark it finished, so
        // startTimerIfNeed will not restart it. Success also saves the last chapter and calls
        // onSuccess inside this IO coroutine, and media stops in every case.
        viewModelScope.launch(Dispatchers.IO) {
            val result = toeicRepository.submitQuestionUnits(
                bookId = bookId,
                chapterId = chapterId,
                studiedRecords = studiedQuestions
            )
            if (result.isSuccess) {
                resetPlaybackTimer()
                positionState = positionState.copy(isFinished = true)
                // last status
                prefs.setLastSelectedChapterId(context, bookId, chapterId)
                onSuccess(studiedQuestions)
            }

            result.exceptionOrNull()?.also {
                resetPlaybackTimer()
                positionState = positionState.copy(isFinished = true)
                Logger.log("Failed Record Tests.")
            }
            stopMedia()
        }
    }

    /**
     * Resumes only a countdown that pausePlayback stopped and postStudiedRecords has not finished.
     * isFinished is cleared again only when the countdown restarts from the recommended seconds.
     */
    fun startTimerIfNeed() {
        if (positionState.isPaused && !positionState.isFinished) {
            // init timer
            initializeTimeAndLoad(isPaused = true)

            // update state
            positionState = positionState.copy(isPaused = false)
        }
    }

    /**
     * Logs the impression of the settings screen for this chapter.
     */
    fun sendLogImpSetting() {
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsImpression(chapterId = chapterId)
        }
    }
}
