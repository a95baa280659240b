package ui.ixsanex.l6

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import player.PlayerEvent

/**
 * Holds Compose state for one chapter session. The book and chapter ids are fixed for the life of
 * the instance and are sent with every analytics event.
 */
class L6ViewModel(
    private val bookId: String,
    private val chapterId: String
) : ViewModel() {
    var uiState by mutableStateOf(QuestionUiState())
        private set

    // 進捗（シークバー）用
    private val _progressState = MutableStateFlow(L6ProgressState())
    val progressState: StateFlow<L6ProgressState> = _progressState.asStateFlow()

    /**
     * Generated once per instance, so every event logged by this view model shares one session id
     * until it is cleared.
     */
    val sessionId: String = UUID.randomUUID().toString()

    private val player: Player = PlayerImpl()

    init {
        observePlayerEvent()
        // 読み込み完了後に最初の設問の表示を記録
        loadQuestionUnits {
            viewModelScope.launch {
                val bId = bookId
                val cId = chapterId
                // Only the first question of the unit is reported. An absent unit or an empty id
                // list falls back to an empty string, but an empty question list would throw here.
                val qId = uiState.currentUnit?.questions?.get(0)?.questionId ?: ""
                val uId = uiState.currentUnit?.id ?: ""

                ExerciseAnalytics.logQuestionImpression(
                    bId, cId, qId, uId, sessionId
                )
            }
        }
    }

    /**
     * 設問ユニット読み込み後、少し待ってから通知
     */
    fun loadQuestionUnits(onLoaded: () -> Unit) {
        viewModelScope.launch {
            // The callback runs after 200 ms on the view model scope, and it is dropped if the
            // scope is cancelled first.
            delay(200)
            onLoaded()
        }
    }

    /**
     * 間違えた設問ユニット読み込み後、少し待ってから通知
     */
    fun loadWrongQuestionUnits(onLoaded: () -> Unit) {
        viewModelScope.launch {
            delay(500)
            onLoaded()
        }
    }

    private fun observePlayerEvent() {
        viewModelScope.launch {
            // Each event replaces playerEvent in uiState. A null event clears it.
            player.playerEvent.collect { handlePlayerEvent(it) }
        }
    }

    private fun handlePlayerEvent(event: PlayerEvent?) {
        uiState = uiState.copy(playerEvent = event)
    }

    /**
     * 解説を開く（少し待ってからメインスレッドで通知）
     */
    fun openExplain(onOpen: () -> Unit) {
        viewModelScope.launch {
            delay(500)
            // This switches to Main explicitly, so onOpen may touch UI even if the scope
            // dispatcher changes.
            withContext(Dispatchers.Main) {
                onOpen()
            }
        }
    }

    /**
     * 音声の再生・一時停止
     */
    fun playOrPauseAudio() {
        // The callback receives the new playing state. True logs a play event, and false logs a
        // pause.
        player.playOrPause { isPlaying ->
            if (isPlaying) {
                viewModelScope.launch {
                    ExerciseAnalytics.logAudioPlay(
                        bookId,
                        chapterId,
                        uiState.currentUnit?.questions?.get(0)?.questionId ?: "",
                        uiState.currentUnit?.id ?: "",
                        sessionId
                    )
                }
            } else {
                viewModelScope.launch {
                    ExerciseAnalytics.logAudioPause(
                        bookId,
                        chapterId,
                        uiState.currentUnit?.questions?.get(0)?.questionId ?: "",
                        uiState.currentUnit?.id ?: "",
                        sessionId
                    )
                }
            }
        }
    }

    /**
     * 解説を表示しない場合は少し待ってから次へ進む
     */
    fun postStudiedRecords(answerStatus: AnswerStatus, onNext: () -> Unit) {
        viewModelScope.launch {
            // The screen auto-advances only when the explanation is closed and the mode hides it.
            // That means NOT_SHOW always, or ONLY_MISTAKE after a correct answer. Otherwise onNext
            // is never called here.
            if ((uiState.explanationDisplayMode == ExplanationDisplayMode.NOT_SHOW ||
                        answerStatus == AnswerStatus.CORRECT && uiState.explanationDisplayMode == ExplanationDisplayMode.ONLY_MISTAKE) &&
                !uiState.isExplanationOpen
            ) {
                delay(200)
                onNext()
            }
        }
    }

    fun updateSelectedChoice(choice: Question.Choice) {
        if (uiState.isChoiceChanging) return

        val question = uiState.questions.getOrNull(uiState.currentQuestionIndex) ?: return

        viewModelScope.launch {
            // Picking the first choice is logged as a skip rather than as an answer.
            if (question.choices.first().id == choice.id) {
                ExerciseAnalytics.logSkipQuestion(
                    bookId, chapterId, question.questionId, uiState.currentUnit?.id ?: "", sessionId
                )
            } else {
                ExerciseAnalytics.logAnswerQuestionClick(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = question.questionId,
                    unitId = uiState.currentUnit?.id ?: "",
                    selectedChoiceId = choice.id,
                    isCorrect = choice.isCorrect,
                    sessionId
                )
            }
        }
    }
}
