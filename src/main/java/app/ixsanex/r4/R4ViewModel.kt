/*
 * Runs a timed word-ordering quiz over at most three question units fetched from
 * QuestionUnitStore. Screen state and timer state each live in a Compose mutableStateOf and are
 * never edited in place: every change reads the current value, copies it and writes it back
 * through setUiState or setTimerState. On creation the units are loaded, and after a short delay a
 * one-second ticker counts down the first question's recommended seconds. The user moves
 * ChoiceWord items into the answer row, then checkAnswer stops the ticker and postDalvaZa builds a
 * DalvaZa record, plays a result sound, posts the record and decides whether to open the
 * explanation or go to the next unit. moveToNextUnit then advances both unit indexes and, after
 * the last unit, resets them and leaves for the result screen.
 */
package app.ixsanex.r4

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.binding.ChoiceWord
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.timer.RecommendTimerUiState
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCase
import app.util2.TickerFlow
import app.util.Logger
import app.util.RemoteConfigReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import dalvaza.TestResultType
import java.util.UUID
import kotlin.time.Duration.Companion.seconds

/**
 * savedStateHandle supplies the book and chapter ids. context is used for preference reads and
 * writes and for the remote config lookup.
 */
class R4ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    private val context: Context,
) : TimeFormatViewModel() {
    /**
     * Counts how many units moveToNextUnit has advanced past. It moves in step with
     * currentQuestionUnitIndex in the UI state and is reset to 0 after the last unit or when wrong
     * units are reloaded.
     */
    private var unitIndex = 0
    /**
     * Raised only for CORRECT results in postDalvaZa. It is reset at the start of both load
     * methods, and logClosedButton and sendTestResultLog report it.
     */
    private var correctCount = 0

    private val settings = AppPreferences.getInstance()
    /**
     * Read lazily on first use. A missing key gives an empty id, which is then passed as-is to
     * analytics and to submitQuestionUnits.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    /**
     * Holds the running ticker collection. handleTimeout, checkAnswer and resetTimer cancel it and
     * set it to null.
     */
    private var timerJob: Job? = null
    /**
     * Both explanation settings start from the same stored key. current is what postDalvaZa acts
     * on; before only follows current when no explanation block is showing or when moving to the
     * next unit.
     */
    private val _uiState = mutableStateOf(
        R4UiState(
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(settings.getAutoDescriptionShow(context)),
            isDraggableWordOrderChoice = RemoteConfigReader.isDraggableWordOrderChoice(context),
            showInitialExplainDialog = settings.shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(settings.getAutoDescriptionShow(context))
        )
    )

    /**
     * Backed by Compose state, so each setUiState triggers recomposition of readers. Updates are
     * read-copy-write, so a field changed between a read and its write is overwritten.
     */
    fun getUiState(): R4UiState = _uiState.value
    fun setUiState(newState: R4UiState) { _uiState.value = newState }

    /**
     * currentTime holds remaining seconds and can go negative. formattedTime is the string shown
     * on screen.
     */
    private val _timerState = mutableStateOf(RecommendTimerUiState())

    fun getTimerState(): RecommendTimerUiState = _timerState.value
    fun setTimerState(newState: RecommendTimerUiState) { _timerState.value = newState }

    /**
     * Attached to every analytics event. regenerateSessionId replaces it and leaves the records
     * alone.
     */
    private var sessionId = UUID.randomUUID().toString()
    fun getSessionId(): String = sessionId

    /**
     * One DalvaZa per answered question in the current round. loadWrongQuestionUnits reads it to
     * drop correctly answered units and then clears it.
     */
    private val studiedRecords = arrayListOf<DalvaZa>()

    /**
     * Returns this same list typed as List, so callers see later adds and clears.
     */
    fun getStudiedRecords(): List<DalvaZa> = studiedRecords

    companion object {}

    init {
        // The callback runs on Main about 500 ms after the state is filled. It starts the timer
        // fresh with the first question's recommended seconds.
        loadQuestionUnits { viewModelScope.launch { startTimer() } }
    }

    /**
     * Keeps only the first three units. Every other field comes from the current state, so
     * isLoading stays true until startTimer clears it.
     */
    private fun QuestionUnitsResponse.toQuizState(): R4UiState {
        return getUiState().copy(
            questionUnitUiStates = this.questionUnits.take(3).map { it.toQuestionUnit() },
        )
    }

    // レスポンスをUI用のデータモデルに変換する
    private fun QuestionUnitResponse.toQuestionUnit(): R4QuestionUnitUiState {
        // The start time is stamped at conversion, not when the unit is shown. Units converted
        // together therefore share nearly the same start, and postDalvaZa and the log methods
        // measure elapsed time from it.
        return R4QuestionUnitUiState(
            id = id,
            orderNumber = orderNumber,
            beginTimeInMillis = System.currentTimeMillis(),
            questions = questions.map { question ->
                question.toR4QuestionUiState()
            }
        )
    }

    /**
     * Null text fields become empty strings. recommendedAnswerSeconds stays a string and is parsed
     * later with toLongOrNull, so a value like "abc" counts as 0 seconds.
     */
    private fun QuestionResponse.toR4QuestionUiState() = R4QuestionUiState(
        questionId = id,
        displayId = displayId,
        sentenceHtml = sentenceHtml,
        descriptionJa = descriptionJa.orEmpty(),
        sentenceCommentaryEn = resultSentenceHtmlEn.orEmpty(),
        sentenceCommentaryJa = sentenceJa.orEmpty(),
        explanation = explanationHtml,
        answerRearrangedChoicesEn = answerRearrangedChoicesEn,
        recommendedAnswerSeconds = recommendedAnswerSeconds.orEmpty(),
        recommendedAnswerSecondsCaption = recommendedAnswerSecondsCaption.orEmpty(),
        choices = questionChoices.map {
            // Choices are shuffled on every conversion, so reloading wrong units reorders them
            // again. Several methods below match words by sentence, so two choices with the same
            // text are treated as one there.
            ChoiceWord(
                id = it.id,
                sentence = it.choiceTextEn.orEmpty()
            )
        }.shuffled().toMutableList(),
    )

    /**
     * Also empties the store's cached units. onCleared calls this.
     */
    fun clearRecords() {
        studiedRecords.clear() // レコードを削除する
        toeicRepository.clearQuestionUnits()
    }

    /**
     * Applies transform to every question of the unit at currentQuestionUnitIndex and leaves the
     * other units untouched. If the index matches no unit, the state is written back unchanged.
     */
    private fun updateCurrentQuestions(
        transform: (R4QuestionUiState) -> R4QuestionUiState
    ) {
        val currentState = getUiState()
        val updatedQuestionUnitStates = currentState.questionUnitUiStates.mapIndexed { index, unit ->
            if (index == currentState.currentQuestionUnitIndex) {
                unit.copy(questions = unit.questions.map(transform))
            } else {
                unit
            }
        }
        setUiState(currentState.copy(questionUnitUiStates = updatedQuestionUnitStates))
    }

    // 現在の問題の回答欄の単語を差し替える
    private fun replaceChoices(selectedChoices: List<ChoiceWord>) {
        // Writes the same list to every question of the current unit, while the drag methods read
        // only its first question.
        updateCurrentQuestions { it.copy(selectedChoices = selectedChoices) }
    }

    /**
     * Does nothing while the attention sound dialog is showing.
     */
    fun showAnswerHint() {
        if (!getUiState().showAttentionSoundDialog) {
            setUiState(getUiState().copy(isAlreadyClosedExplainFirst = true))
        }
    }

    fun resetTransientState() {
        // Clears the answer icon that checkAnswer turns on.
        setUiState(getUiState().copy(shouldShowAnswerIcon = false))
    }

    /**
     * タイマーを開始する
     */
    fun startTimer(isResumeTimer: Boolean = false) {
        // Loading ends here in both modes. When resuming, currentTime is kept and the new ticker
        // continues from it, so the previous job must already be cancelled, as handleTimeout does.
        setUiState(getUiState().copy(isLoading = false))
        if (!isResumeTimer) {
            resetTimer()
            // get(0) expects every unit to have at least one question. A missing or unparsable
            // value such as "" gives 0, so the first tick already reads -1.
            val questionUiState = getUiState().currentQuestionUnitUiState?.questions?.get(0)
            val recommendedAnswerSeconds = questionUiState?.recommendedAnswerSeconds?.toLongOrNull() ?: 0L
            setTimerState(
                getTimerState().copy(
                    currentTime = recommendedAnswerSeconds,
                    formattedTime = formatSeconds(recommendedAnswerSeconds),
                    isPaused = false,
                    isFinished = false
                )
            )
        }

        // Each emission reads the stored currentTime rather than a captured one. Starting from 3,
        // the ticks store 2, 1, 0, then -1, -2 and so on until the job is cancelled.
        val timer = TickerFlow
            .ticker(
                period = 1.seconds
            )
            .onEach {

                // The count keeps going below zero after the recommended time runs out. The
                // display stays at "00:00", and postDalvaZa reads the negative value as
                // overtime.
                val currentTime = getTimerState().currentTime - 1
                val formattedTime = if (currentTime < 0) {
                    "00:00"
                } else {
                    formatSeconds(currentTime)
                }
                setTimerState(
                    getTimerState().copy(
                        currentTime = currentTime,
                        formattedTime = formattedTime,
                    )
                )
            }
        // timerは1秒ごとに発行されるFlowを返す。
        // onEachで残り時間を1ずつ減らす
        timerJob = timer.launchIn(viewModelScope)
    }

    /**
     * Sets loading, fetches, replaces the state, logs the first impression, then waits 500 ms on
     * Main before calling callBack.
     */
    fun loadQuestionUnits(callBack: () -> Unit) {
        // 初期値を設定する
        correctCount = 0
        setUiState(getUiState().copy(isLoading = true))
        viewModelScope.launch {
            val result = toeicRepository.fetchQuestionUnits(false)
            val newState = result.toQuizState()
            setUiState(newState)
            // Must run after setUiState so the impression carries the new current unit's ids.
            startupCoroutine()
            withContext(Dispatchers.Main) {
                delay(500L) // 少し待つ
                callBack()
            }
        }
    }

    /**
     * Rebuilds the round from the stored responses, keeping only units whose first question has no
     * correct record. For example, with three units where only the first was answered correctly,
     * two units remain. If every unit was correct, nothing changes and callBack is never called.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        // Captured before any change. The later copy keeps its currentQuestionUnitIndex, so this
        // relies on the index already being 0, as moveToNextUnit leaves it after the last unit.
        val currentState = getUiState()
        // 初期値を設定する
        correctCount = 0
        // 回答済みデータを取得する
        val correctQuestionIds = studiedRecords
            .filter { it.isCorrect() } // 正解したレコードを取得する
            .map { it.questionId } // 問題IDを取得する
        // 問題データを取得する
        var tempQuestionUnits = toeicRepository.questionUnits.take(3)

        val newCurrentQuestionUnits = ArrayList<R4QuestionUnitUiState>()
        val tempFilteredQuestionUnits = ArrayList<QuestionUnitResponse>()
        tempQuestionUnits.forEach { response ->
            val unit = response.toQuestionUnit()
            // Only each unit's first question decides whether the unit is kept.
            if (!correctQuestionIds.contains(unit.questions[0].questionId)) {
                newCurrentQuestionUnits.add(unit)
                tempFilteredQuestionUnits.add(response)
            }
        }

        if (newCurrentQuestionUnits.isEmpty()) {
            return
        }

        // Cancels the ticker and zeroes currentTime, but does not start a new timer.
        resetTimer()
        // Records and correctCount restart with the retry, so a later retry filters only on this
        // round's answers.
        studiedRecords.clear()
        // データを初期化する
        unitIndex = 0
        tempQuestionUnits = tempFilteredQuestionUnits
        // Stores the filtered responses, so the next retry narrows from this smaller set.
        toeicRepository.questionUnits = tempQuestionUnits
        setUiState(currentState.copy(questionUnitUiStates = newCurrentQuestionUnits, shouldShowExplainBlock = false))
        viewModelScope.launch {
            val questionId = getUiState().currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: ""
            val unitId = getUiState().currentQuestionUnitUiState?.id ?: ""
            ExerciseAnalytics.logQuestionImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = unitId,
                sessionId = getSessionId()
            )
        }
        // Runs on Main after 500 ms, the same delay as loadQuestionUnits uses.
        viewModelScope.launch(Dispatchers.Main) {
            delay(500L) // 少し待つ
            callBack()
        }
    }

    /**
     * ドラッグした単語を回答欄の指定位置に追加する
     */
    fun reorderAnswerWord(dragWord: ChoiceWord, targetWord: ChoiceWord, isLeftHalf: Boolean) {
        // Inserts a word next to targetWord in the answer row. If its id is already there, nothing
        // changes. With row [A,B,C] and target B, left half gives [A,D,B,C] and right half gives
        // [A,B,D,C]. A target that isn't found appends the word.
        val currentQuestion = getUiState().currentQuestionUnitUiState?.questions?.firstOrNull() ?: return

        val selected = currentQuestion.selectedChoices
        // 既に同じ単語が存在する場合は何もしない
        if (selected.any { it.id == dragWord.id }) {
            return
        }

        val targetIndex = selected.indexOfFirst { it.sentence == targetWord.sentence }
        val insertIndex = when {
            targetIndex < 0 -> selected.size
            isLeftHalf -> targetIndex
            else -> targetIndex + 1
        }

        // If the insert throws, the word is appended to the end instead.
        val newSelected = runCatching {
            selected.toMutableList().apply {
                add(insertIndex, dragWord)
            }
        }.getOrElse { selected + dragWord }

        replaceChoices(newSelected)
    }

    /**
     * ある単語をある場所に挿入する
     */
    fun insertWordAtTarget(dragWord: ChoiceWord, targetWord: ChoiceWord, isLeftHalf: Boolean) {
        // Moves a word already in the row. The word is removed first, then the target index is
        // found in the shortened list. From [A,B,C,D], dragging A onto the right half of C filters
        // to [B,C,D], hover index 1, inserts at 2, giving [B,C,A,D].
        val currentQuestion = getUiState().currentQuestionUnitUiState?.questions?.firstOrNull() ?: return

        val reordered = currentQuestion.selectedChoices
            .filter { it.sentence != dragWord.sentence }
            .toMutableList()
            .apply {
                // A failed insert is only logged, and the filtered row is still written.
                runCatching {
                    val hoverIndex = indexOfFirst { it.sentence == targetWord.sentence }
                    val insertIndex = if (isLeftHalf) hoverIndex else hoverIndex + 1
                    add(insertIndex, dragWord)
                }.onFailure { error ->
                    Logger.logError(error)
                }
            }
        replaceChoices(reordered)
    }

    /**
     * ある単語を別のある単語で置き換える
     */
    fun replaceDraggedWord(
        dragWord: ChoiceWord
    ) {
        // Entries with the same text take dragWord itself, including its id. Order and length stay
        // the same.
        val currentQuestion = getUiState().currentQuestionUnitUiState?.questions?.firstOrNull() ?: return
        val reordered = currentQuestion.selectedChoices.map { selected ->
            if (selected.sentence == dragWord.sentence) dragWord else selected
        }
        replaceChoices(reordered)

    }

    /**
     * 選択された単語から別の選択肢に回答する
     */
    fun replaceSelectedWord(
        selectedWord: ChoiceWord, // 選択された単語
        choicesWord: ChoiceWord // 新しいオプションの単語
    ) {
        // Matches by sentence. In choices, the matching word becomes choicesWord. In the answer
        // row, matching entries are set to selectedWord itself.
        updateCurrentQuestions { question ->
            question.copy(
                choices = question.choices.map { item ->
                    if (item.sentence == selectedWord.sentence) choicesWord else item
                },
                selectedChoices = question.selectedChoices.map { item ->
                    if (item.sentence == selectedWord.sentence) selectedWord else item
                }
            )
        }
    }

    /**
     * Removes the word from the answer row by id and puts the passed object in the choices slot
     * with that id. No method here shrinks choices, so selectedChoices alone records which words
     * are in the row.
     */
    fun removeWordFromChoices(selectedWord: ChoiceWord) {
        updateCurrentQuestions { question ->
            question.copy(
                choices = question.choices.map { item ->
                    if (item.id == selectedWord.id) selectedWord else item
                },
                selectedChoices = question.selectedChoices.filter { item ->
                    item.id != selectedWord.id
                }
            )
        }
    }

    /**
     * The duplicate check reads only the first question, while the append goes to every question
     * of the current unit.
     */
    fun addChoiceToAnswer(choicesWord: ChoiceWord) {
        val currentQuestion = getUiState().currentQuestionUnitUiState?.questions?.firstOrNull() ?: return
        if (currentQuestion.selectedChoices.any { it.id == choicesWord.id }) {
            return
        }
        updateCurrentQuestions { question ->
            question.copy(
                selectedChoices = question.selectedChoices + choicesWord
            )
        }
    }

    /**
     * Id-based counterpart of replaceSelectedWord: choices get choicesWord, and answer-row entries
     * with that id get selectedWord.
     */
    fun replaceChoiceWord(
        selectedWord: ChoiceWord,
        choicesWord: ChoiceWord
    ) {
        updateCurrentQuestions { question ->
            question.copy(
                choices = question.choices.map { item ->
                    if (item.id == selectedWord.id) choicesWord else item
                },
                selectedChoices = question.selectedChoices.map { item ->
                    if (item.id == selectedWord.id) selectedWord else item
                }
            )
        }
    }

    /**
     * 解説を開くディレイを追加する
     */
    private fun launchOnDone(callBack: () -> Unit) {
        // viewModelScope dispatches on Main, so callBack runs on the main thread about 500 ms
        // after the result.
        viewModelScope.launch {
            delay(500) // 500ミリ秒 (0.5秒) 待機
            callBack() // 解説を開く
        }
    }

    /**
     * タイマーを一時停止する
     */
    fun handleTimeout() {
        // currentTime is kept and isFinished is not touched, so resumeTimerIfNeeded can continue
        // from the same second.
        setTimerState(getTimerState().copy(isPaused = true))
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * 結果が出たとき、音を流す処理
     */
    private fun playSoundEffect(isCorrect: Boolean) {
        // Resets the other player before playing the result sound, so the two don't overlap.
        viewModelScope.launch(Dispatchers.Main) {
            // メディアプレーヤーを初期化する
            nonNotificationPlaybackUseCase.reset()
            // 音を流す
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(isCorrect)
        }
    }

    /**
     * 学習レコードを投稿する
     */
    fun postDalvaZa(callBack: () -> Unit, onNext: () -> Unit) {
        // 経過時間を計算する
        val secondTimeBegin = System.currentTimeMillis()

        // Elapsed milliseconds are counted from the unit's conversion time, not from the last
        // timer start.
        val currentQuestion = getUiState().currentQuestionUnitUiState
        val firstTimeBegin = currentQuestion?.beginTimeInMillis ?: 0L
        val totalAnsweredSeconds = secondTimeBegin - firstTimeBegin

        // Without a current question, nothing is recorded and neither callback runs.
        val question = currentQuestion?.questions?.firstOrNull() ?: return
        val recommendedAnswerSeconds = question.recommendedAnswerSeconds.toLongOrNull() ?: 0L
        // Frozen because checkAnswer cancelled the ticker. With 60 recommended and 15 remaining,
        // answeredSeconds formats 45 and isSolvedQuickly is true. With -10 remaining,
        // answeredSeconds formats 70 and isSolvedQuickly is false. Exactly 0 also counts as not
        // quick.
        val remainingSeconds = getTimerState().currentTime
        val dalvaZa = DalvaZa(
            questionNumber = question.displayId,
            sentence = question.sentenceCommentaryEn,
            testResultType = TestResultType.fromAnswerResult(question.getResultLabel()),
            questionId = question.questionId,
            selectedQuestionChoiceIds = question.selectedChoices.map { it.id },
            selectedQuestionChoiceSentences = question.selectedChoices.map { it.sentence },
            beginDatetimeMs = firstTimeBegin,
            endDatetimeMs = secondTimeBegin,
            displayedTimeMs = totalAnsweredSeconds,
            answeredSeconds = formatSeconds(recommendedAnswerSeconds - remainingSeconds),
            recommendAnsweredSeconds = formatSeconds(recommendedAnswerSeconds),
            diffTime = formatDuration(remainingSeconds),
            isSolvedQuickly = remainingSeconds > 0,
            caption = question.recommendedAnswerSecondsCaption,
            answerResult = question.getResultLabel()
        )

        // 自動で解説を開く処理
        val result = R4TestResultType.findByAnswerResult(dalvaZa.answerResult) // 回答結果を取得する
        // Read once for the whole decision. With ONLY_MISTAKE and a correct answer, this hides the
        // block that checkAnswer has just shown.
        val isShow = getUiState().currentAutoShowDescriptionSetting
        // 誤答時のみ解説を開く設定で、正解した場合は開かない
        if (isShow == ExplanationDisplayMode.ONLY_MISTAKE && result == R4TestResultType.CORRECT) {
            setUiState(getUiState().copy(shouldShowExplainBlock = false))
        }
        // The explanation callback runs for ALL in every branch, and for ONLY_MISTAKE only in the
        // FAILED and other branches. NOT_SHOW never opens it.
        when (result) {
            R4TestResultType.CORRECT -> {
                playSoundEffect(true) // 正解の場合は、正解音を流す
                correctCount++ // 正解数をインクリメントする
                // 正解時も不正解時も解説を開く設定の場合は開く
                if (getUiState().currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    launchOnDone(callBack)
                }
            }

            R4TestResultType.FAILED -> {
                playSoundEffect(false) // 不正解の場合は、不正解音を流す
                // 解説を開く
                if (isShow == ExplanationDisplayMode.ONLY_MISTAKE
                    || isShow == ExplanationDisplayMode.ALL
                ) {
                    launchOnDone(callBack)
                }
            }

            else -> {
                // その他の場合も設定に応じて解説を開く
                if (isShow == ExplanationDisplayMode.ONLY_MISTAKE
                    || isShow == ExplanationDisplayMode.ALL
                ) {
                    launchOnDone(callBack)
                }
            }
        }

        // 回答履歴を記録する
        studiedRecords.add(dalvaZa)

        // Posts only this record. Success ends the timer, remembers the chapter and, on Main,
        // marks the unit answered and may call onNext. An exception only ends the timer and logs,
        // so the unit stays unanswered.
        viewModelScope.launch(Dispatchers.IO) {
            // ログを送信する
            if (getUiState().showInitialExplainDialog) {
                ExerciseAnalytics.logExplanationDisplayFrequencyImpression(chapterId = chapterId)
            }
            // 学習記録を投稿する
            val response = toeicRepository.submitQuestionUnits(
                bookId = bookId,
                chapterId = chapterId,
                studiedRecords = listOf(dalvaZa),
            )
            // 投稿に成功した場合のみ、次の問題に進む
            if (response.isSuccess) {
                // タイマーを終了する
                resetTimer()
                // タイマーを終了済みにする
                setTimerState(getTimerState().copy(isFinished = true))
                // Saved only after a successful post.
                settings.setLastSelectedChapterId(
                    context = context,
                    bookId = bookId,
                    unitId = chapterId
                )
                // レコードの登録が終わった後の処理
                withContext(Dispatchers.Main) {
                    // the unit takes its result; with no explanation to show, the next one opens
                    postStudiedRecordsCoroutine(result, onNext) // 次の問題を開く
                }
            }

            if (response.exceptionOrNull() != null) {
                // タイマーを終了する
                resetTimer()
                // タイマーを終了済みにする
                setTimerState(getTimerState().copy(isFinished = true))
                Logger.info("Failed Record Tests.")
            }
        }
    }

    /**
     * Only analytics calls made after this carry the new id.
     */
    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * An answered question, or a finished timer, keeps the clock stopped. A paused, unfinished
     * timer resumes from its stored second.
     */
    fun resumeTimerIfNeeded() {
        val currentQuestionUnitUiState = getUiState().currentQuestionUnitUiState
        val currentQuestionUiState = currentQuestionUnitUiState?.questions?.firstOrNull()
        if (currentQuestionUiState?.isAlreadyAnswered == true) {
            return
        }
        if (getTimerState().isPaused && !getTimerState().isFinished) {
            startTimer(true)
            setTimerState(getTimerState().copy(isPaused = false))
        }
    }

    /**
     * Always persisted. While an explanation block is showing, only the current setting changes,
     * and before catches up when moveToNextUnit copies current into it.
     */
    fun applyAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        settings.setAutoDescriptionShow(
            context = context,
            key = autoShowDescription.key,
        )
        if (getUiState().shouldShowExplainBlock) {
            setUiState(getUiState().copy(currentAutoShowDescriptionSetting = autoShowDescription))
        } else {
            setUiState(getUiState().copy(currentAutoShowDescriptionSetting = autoShowDescription, beforeAutoShowDescriptionSetting = autoShowDescription))
        }
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(chapterId = chapterId, autoShowDescription = autoShowDescription)
        }
    }

    /**
     * isPlayingVideo is sent as isFromQuestion. The ids are read when the coroutine runs, and
     * get(0) expects a question in the unit.
     */
    fun sendImpressionLog(isPlayingVideo: Boolean) {
        viewModelScope.launch {
            val questionId = getUiState().currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: ""
            val unitId = getUiState().currentQuestionUnitUiState?.id ?: ""
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = unitId,
                isFromQuestion = isPlayingVideo,
                sessionId = getSessionId()
            )
        }
    }

    /**
     * Logs quitting the explanation with the current unit's ids.
     */
    fun sendCloseLog() {
        viewModelScope.launch {
            val questionId = getUiState().currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: ""
            val unitId = getUiState().currentQuestionUnitUiState?.id ?: ""
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = unitId,
                sessionId = getSessionId()
            )
        }
    }

    /**
     * Logs that the explanation settings were shown for this chapter.
     */
    fun sendExplainSettingLog() {
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsImpression(chapterId = chapterId)
        }
    }

    /**
     * Logs moving to the next question with the current unit's ids.
     */
    fun sendNextLog() {
        viewModelScope.launch {
            val questionId = getUiState().currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: ""
            val unitId = getUiState().currentQuestionUnitUiState?.id ?: ""
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = unitId,
                sessionId = getSessionId()
            )
        }
    }

    /**
     * The local unitIndex shadows the field and comes from the UI state. It is sent as solveCount,
     * and solveTime is measured from the current unit's start time.
     */
    fun logClosedButton() {
        viewModelScope.launch {
            val questionUnits = getUiState().questionUnitUiStates
            val unitIndex = getUiState().currentQuestionUnitIndex
            val unitUiState = getUiState().currentQuestionUnitUiState
            val firstTimeBegin = unitUiState?.beginTimeInMillis ?: 0L
            val displayedTimeMs = System.currentTimeMillis() - firstTimeBegin
            val questionUiState = unitUiState?.questions?.get(0)
            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionUiState?.questionId ?: "",
                questionUnitId = unitUiState?.id ?: "",
                questionsCount = questionUnits.size,
                correctCount = correctCount,
                solveCount = unitIndex,
                solveTime = displayedTimeMs,
                sessionId = getSessionId()
            )
        }
    }

    /**
     * sessionTime is measured from the current unit's start time, not from when the round began.
     */
    fun sendTestResultLog() {
        viewModelScope.launch {
            val questionUnits = getUiState().questionUnitUiStates
            val unitUiState = getUiState().currentQuestionUnitUiState
            val firstTimeBegin = unitUiState?.beginTimeInMillis ?: 0L
            val displayedTimeMs = System.currentTimeMillis() - firstTimeBegin
            val questionUiState = unitUiState?.questions?.get(0)
            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionUiState?.questionId ?: "",
                questionUnitId = unitUiState?.id ?: "",
                correctCount = correctCount,
                questionCount = questionUnits.size,
                sessionTime = displayedTimeMs,
                sessionId = getSessionId()
            )
        }
    }

    fun setLoading(isLoading: Boolean) {
        // Sets shouldShowSettingBottomSheet from the argument.
        setUiState(getUiState().copy(shouldShowSettingBottomSheet = isLoading))
    }

    /**
     * With three units, the first two calls raise both indexes to 1 and then 2. The third call
     * makes unitIndex 3, resets both to 0 and calls onMoveToTestScreen. isLoading is set in both
     * cases and stays until startTimer clears it. Only the display shows "00:00"; currentTime is
     * left for startTimer to replace.
     */
    fun moveToNextUnit(
        onMoveToTestScreen: () -> Unit,
    ) {
        // インデックスを増やす
        unitIndex++
        // ローディングを開始する
        setUiState(getUiState().copy(isLoading = true))
        // インデックスが問題数以内であることを確認する
        if (unitIndex < getUiState().questionUnitUiStates.size) {
            // 次の問題に進む
            setTimerState(getTimerState().copy(formattedTime = "00:00"))
            setUiState(
                getUiState().copy(
                    currentQuestionUnitIndex = getUiState().currentQuestionUnitIndex + 1,
                    shouldShowExplainBlock = false,
                    beforeAutoShowDescriptionSetting = getUiState().currentAutoShowDescriptionSetting,
                )
            )
        } else {
            // インデックスをリセットする
            unitIndex = 0
            // タイマーをリセットする
            setTimerState(getTimerState().copy(formattedTime = "00:00"))
            // 現在の問題のインデックスをリセットする
            setUiState(
                getUiState().copy(
                    currentQuestionUnitIndex = 0,
                    shouldShowExplainBlock = false,
                    beforeAutoShowDescriptionSetting = getUiState().currentAutoShowDescriptionSetting,
                )
            )
            // テスト結果画面に遷移する
            onMoveToTestScreen()
        }
    }

    /**
     * The first-time dialog closes and is disabled for good in both cases. A null mode changes no
     * setting, and beforeAutoShowDescriptionSetting is left as it was.
     */
    fun applyDisplayMode(autoShowDescription: ExplanationDisplayMode?) {
        // 初回の解説ダイアログを閉じる
        setUiState(getUiState().copy(showInitialExplainDialog = false))
        settings.disableInitialExplainDialog(context)
        // 自動で解説を開く処理
        if (autoShowDescription != null) {
            settings.setAutoDescriptionShow(
                context = context,
                key = autoShowDescription.key,
            )
            setUiState(getUiState().copy(currentAutoShowDescriptionSetting = autoShowDescription))
            viewModelScope.launch {
                ExerciseAnalytics.logExplanationDisplayFrequencyClick(chapterId = chapterId, autoShowDescription = autoShowDescription)
            }
        }
    }

    /**
     * Cancelling first freezes currentTime for postDalvaZa. Both branches show the explanation
     * block and answer icon before postDalvaZa, which may hide the block again.
     */
    fun checkAnswer(
        isSkip: Boolean,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        // タイマーを取り消す
        timerJob?.cancel()
        timerJob = null
        if (isSkip) {
            viewModelScope.launch {
                val unitId = getUiState().currentQuestionUnitUiState?.id ?: ""
                ExerciseAnalytics.logSkipQuestion(
                  bookId = bookId,
                  chapterId = chapterId,
                  questionId = unitId,
                  questionUnitId = unitId,
                  sessionId = getSessionId()
                )
            }
            // Marks every question of the current unit as skipped before the record is built, so
            // getResultLabel sees the skip.
            updateCurrentQuestions {
                it.copy(isSkip = true)
            }
            setUiState(getUiState().copy(shouldShowExplainBlock = true, shouldShowAnswerIcon = true))
        } else {
            viewModelScope.launch {
                val currentUnitUiState = getUiState().currentQuestionUnitUiState
                val unitId = currentUnitUiState?.id ?: ""
                ExerciseAnalytics.logAnswerQuestionClick(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = unitId,
                    questionUnitId = unitId,
                    questionChoiceId = "",
                    isCorrect = currentUnitUiState?.questions?.firstOrNull()?.getResultLabel() == "correct",
                    sessionId = getSessionId()
                )
            }
            setUiState(getUiState().copy(shouldShowExplainBlock = true, shouldShowAnswerIcon = true))
        }
        // 学習レコードを投稿する
        postDalvaZa(callBack, onNext)
    }

    /**
     * Drops the records and the store's cached units, then cancels the ticker.
     */
    override fun onCleared() {
        super.onCleared()
        // 回答履歴を初期化する
        clearRecords()
        // タイマーをリセットする
        resetTimer()
    }

    /**
     * Only currentTime is zeroed. formattedTime, isPaused and isFinished keep their values.
     */
    private fun resetTimer() {
        timerJob?.cancel()
        timerJob = null
        setTimerState(getTimerState().copy(currentTime = 0L))
    }

    /**
     * Reads the current unit when called, so it must run after the new units are in the state.
     */
    private fun startupCoroutine() {
        // 画面起動時彼年問題表示
        ExerciseAnalytics.logQuestionImpression(
            bookId = bookId,
            chapterId = chapterId,
            questionId = getUiState().currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "",
            questionUnitId = getUiState().currentQuestionUnitUiState?.id ?: "",
            sessionId = sessionId,
        )
    }

    /**
     * 少し待ってから読み込み処理を実行する
     */
    private suspend fun loadQuestionUnitsDelay(loadActions: () -> Unit) {
        delay(200)
        loadActions()
    }

    /**
     * 少し待ってから読み込み処理を実行する
     */
    private suspend fun loadWrongUnitsDelay(loadActions: () -> Unit) {
        delay(500)
        loadActions()
    }

    /**
     * 少し待ってからメインスレッドで処理を実行する
     */
    private suspend fun openExplainDelay(openActions: () -> Unit) {
        // The delay runs on the caller's dispatcher, and only openActions is moved to Main.
        delay(500)
        withContext(Dispatchers.Main) {
            openActions()
        }
    }

    /**
     * 解答の判定が終わった後の統計処理を行う
     * > なんやねんこの英語
     */
    private suspend fun postStudiedRecordsCoroutine(
        testResultType: R4TestResultType,
        postFinished: () -> Unit
    ) {
        // Uses the index current at this point. Marking every question answered makes
        // resumeTimerIfNeeded return early for this unit.
        setUiState(
            getUiState().copy(
                questionUnitUiStates = getUiState().questionUnitUiStates.mapIndexed { index, unit ->
                    if (index == getUiState().currentQuestionUnitIndex) {
                        unit.copy(
                            r4TestResultType = testResultType,
                            questions = unit.questions.map {
                                it.copy(
                                    isAlreadyAnswered = true
                                )
                            }
                        )
                    } else {
                        unit
                    }
                }
            )
        )

        // && binds tighter than ||, so the test is (NOT_SHOW or (CORRECT and ONLY_MISTAKE)) and no
        // first-time dialog. For example, FAILED with ONLY_MISTAKE, or any result with ALL, never
        // calls postFinished here.
        if ((getUiState().currentAutoShowDescriptionSetting == ExplanationDisplayMode.NOT_SHOW ||
                    testResultType == R4TestResultType.CORRECT &&
                    getUiState().currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE) && !getUiState().showInitialExplainDialog
        ) {
            // 解説を表示しない時は少し待ってから終了処理を行う
            delay(200)
            postFinished()
        }
    }
}
