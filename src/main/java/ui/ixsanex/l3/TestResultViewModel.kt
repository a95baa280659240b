/*
 * Builds the test result screen state from a list of studied records, plays a result sound and
 * sends analytics events. submitStudiedRecords fills the counts, item list, message, ids and
 * launch time in one state copy, but only when the store has a current question unit. The sheet
 * methods copy the state with a new bottom sheet value. The log methods take book and chapter ids
 * from the SavedStateHandle and the session, unit and launch time from the state. They therefore
 * depend on submitStudiedRecords having run first, or they send empty ids and a launch time of 0.
 */
package ui.ixsanex.l3

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.playback.SoundEffectPlaybackUseCase
import androidx.compose.material.BottomSheetValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context,
) : ToeicResultMessageBuilder(context) {

    // Private properties:

    //bookId
    private val bookId: String by lazy { loadBookId(savedStateHandle) }

    //chapterId
    private val chapterId: String by lazy { loadChapterId(savedStateHandle) }

    //画面状態
    private val uiState = mutableStateOf(L3TestResultUiState())


    // Private functions:

    //bookId取得
    private fun loadBookId(savedStateHandle: SavedStateHandle): String {
        // Lazy, so this runs on first use. A missing key yields "" rather than an error.
        return savedStateHandle.get<String>("key_book_id") ?: ""
    }

    //chapterId取得
    private fun loadChapterId(savedStateHandle: SavedStateHandle): String {
        return savedStateHandle.get<String>("key_chapter_id") ?: ""
    }

    // Stateの更新
    private fun setUiState(state: L3TestResultUiState) {
        // Every change replaces the whole state object. Because it is a mutableStateOf, Compose
        // readers of it recompose.
        uiState.value = state
    }

    /**
     * Returns the state at call time. The coroutines in the log methods read it when they run, not
     * when they are launched.
     */
    fun getUiState(): L3TestResultUiState {
        return uiState.value
    }

    // public function:

    //シートを閉じる
    fun collapseSheet() {
        // copy keeps every other field unchanged. Only the sheet value moves.
        setUiState(uiState.value.copy(bottomSheetValue = BottomSheetValue.Collapsed))
    }

    //設問に飛ぶか、不正解問題を解くかのボタンを押した時
    fun sendLogClickAction(nextQuestions: Boolean) {
        // Tied to viewModelScope, so a pending log is cancelled if the view model is cleared
        // first.
        viewModelScope.launch {
            if (nextQuestions) {
                ExerciseAnalytics.logStartNextQuestions(
                    bookId,
                    chapterId,
                    getUiState().sessionId
                )
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(
                    bookId,
                    chapterId,
                    getUiState().sessionId
                )
            }
        }
    }

    //クローズボタンを押した時
    fun sendLogClickClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitResult(
                bookId, chapterId,
                getUiState().questionUnitId,
                getUiState().sessionId
            )
        }
    }

    //結果画面の滞在時間
    fun sendLogScreenTime() {
        viewModelScope.launch {
            // For example, if submission set a launch time of 10_000 and now is 25_000, the time
            // sent is 15_000 ms.
            val spentTime = System.currentTimeMillis() - getUiState().screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(bookId, spentTime)
        }
    }

    //シートを展開
    fun expandSheet() {
        setUiState(uiState.value.copy(bottomSheetValue = BottomSheetValue.Expanded))
    }

    fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        setUiState(uiState.value.copy(bottomSheetValue = bottomSheetValue))
    }

    /**
     * A null current question unit leaves the state untouched, but the sound below still plays.
     */
    fun submitStudiedRecords(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        //QuestionUnitがある場合
        toeicRepository.currentQuestionUnit?.let {
            //StudiedRecordから処理
            //正解の数を数える
            val correctCount = studiedRecords.count { it.isCorrect() }
            //リザルト画面に表示するリスト作成
            val testResultItems = studiedRecords.mapIndexed { index, dalvaZa ->
                L3TestResultItemUiState(
                    page = index,
                    questionNumber = dalvaZa.questionNumber,
                    imageUrl = dalvaZa.imageUrl,
                    answeredTime = dalvaZa.answeredSeconds,
                    diffTime = dalvaZa.diffTime,
                    isSolvedQuickly = dalvaZa.isSolvedQuickly,
                    testResultType = dalvaZa.testResultType,
                )
            }

            // The launch time is stamped here, so screen time counts from submission.
            setUiState(
                uiState.value.copy(
                questionCorrectCount = correctCount,
                questionTotalCount = studiedRecords.size,
                testResultItems = testResultItems,
                questionResultMessage = buildResultMessage(studiedRecords),
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            ))
        }

        //音を鳴らす
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher, separate from the state update, and even for an empty
            // record list.
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }
}
