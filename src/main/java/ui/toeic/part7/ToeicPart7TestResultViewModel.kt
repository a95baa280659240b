/*
 * Builds and holds the result screen state after a TOEIC Part 7 test unit, and logs the user's
 * actions on that screen. verifyAnswers is the entry point. It combines the studied records with
 * the store's current question unit and writes counts, one row per question, timing texts and a
 * launch timestamp into one Compose state, then plays a result sound. The sheet methods copy that
 * state with a new bottomSheetValue. The logging methods read sessionId, questionUnitId and
 * screenLaunchedAt from it, so they only report real values after verifyAnswers has filled them
 * in.
 */
package ui.toeic.part7

import android.content.Context
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ixsanex.log.ExerciseAnalytics
import app.playback.SoundEffectPlaybackUseCase
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class ToeicPart7TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context,
) : ToeicResultMessageBuilder(context) {

    /**
     * Read once, on first use, from the navigation arguments; a missing key becomes an empty
     * string.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }

    /**
     * A Compose MutableState, so composables that read getUiState recompose after each setUiState;
     * every update replaces the whole value through copy.
     */
    private val uiState: MutableState<ToeicPart7TestResultUiState> = mutableStateOf(ToeicPart7TestResultUiState())

    fun getUiState(): ToeicPart7TestResultUiState {
        return uiState.value
    }

    fun setUiState(uiState: ToeicPart7TestResultUiState) {
        this.uiState.value = uiState
    }

    fun collapseSheet() {
        setUiState(
            uiState = getUiState().copy(
                bottomSheetValue = BottomSheetValue.Collapsed,
            ),
        )
    }

    fun expandSheet() {
        setUiState(
            uiState = getUiState().copy(
                bottomSheetValue = BottomSheetValue.Expanded,
            ),
        )
    }

    /**
     * Lets the UI push back sheet positions it changed itself, for example after a drag, so the
     * stored value matches what is shown.
     */
    fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        setUiState(
            uiState = getUiState().copy(
                bottomSheetValue = bottomSheetValue,
            ),
        )
    }

    /**
     * isNext picks the event: true logs starting the next questions, false logs retrying the
     * incorrect ones.
     */
    fun sendLogClickAction(isNext: Boolean) {
        viewModelScope.launch {
            if (isNext) {
                ExerciseAnalytics.logStartNextQuestions(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = getUiState().sessionId,
                )
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = getUiState().sessionId,
                )
            }
        }
    }

    fun sendLogClickClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitResult(
                bookId = bookId,
                chapterId = chapterId,
                questionUnitId = getUiState().questionUnitId,
                sessionId = getUiState().sessionId,
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // Milliseconds since verifyAnswers stamped screenLaunchedAt; for example, launched at
            // 1_000_000 and called at 1_045_000 gives 45_000.
            val screenTime = System.currentTimeMillis() - getUiState().screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(bookId, screenTime)
        }
    }

    fun verifyAnswers(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String,
    ) {
        // With no current unit the state stays unchanged, but the sound effect below still plays.
        val unit = toeicRepository.currentQuestionUnit
        if (unit != null) {
            // For example, four records with three correct give questionCorrectCount 3 and
            // questionTotalCount 4.
            val correctCount: Int = studiedRecords.count { it.isCorrect() }
            // Records are matched to unit.questions by position, so the unit needs at least as
            // many questions as there are records. Each row keeps its page in the result pager.
            val items: List<ToeicPart7TestResultItemUiState> = studiedRecords.mapIndexed { i, it ->
                val sentence = unit.questions[i].sentenceEn.orEmpty()
                ToeicPart7TestResultItemUiState(
                    page = i,
                    questionNumber = it.questionNumber,
                    sentence = sentence,
                    testResultType = it.testResultType,
                )
            }
            // The last record's diffTime and answeredSeconds stand for the whole test; last()
            // throws on an empty list, so at least one record is required. isSolvedQuickly is true
            // only for a positive diff, e.g. 12000 gives true, and 0 or a negative value gives
            // false.
            val diffInMillis = studiedRecords.last().diffTime.toLong()
            val caption = unit.recommendedAnswerSecondsCaption.orEmpty()
            setUiState(
                uiState = getUiState().copy(
                    questionCorrectCount = correctCount,
                    questionTotalCount = studiedRecords.size,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    testResultItems = items,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    answeredTime = formatSeconds(studiedRecords.last().answeredSeconds.toLong()),
                    diffTime = formatDuration(diffInMillis),
                    isSolvedQuickly = 0 < diffInMillis,
                    caption = caption,
                    screenLaunchedAt = System.currentTimeMillis(),
                ),
            )
        }
        // Launched separately on the IO dispatcher, so playback runs whether or not a unit was
        // found and does not block the state update.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(results = studiedRecords)
        }
    }
}
