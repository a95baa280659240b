/*
 * Holds the immutable state of the phrase exam screen. The defaults start it loading, on unit 0,
 * with no units. The two derived properties resolve the current unit safely and report whether it
 * has been answered.
 */
package exam.phrase

import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState

data class ExamPhraseUiState(
    val isLoading: Boolean = true,

    // 描画している問題ユニットのインデックス
    val currentQuestionUnitIndex: Int = 0,

    val questionUnitUiStates: List<ExamPhraseQuestionUnitUiState> = emptyList(),

    val shouldShowSettingBottomSheet: Boolean = true,

    val shouldShowExplainBlock: Boolean = false,

    val beforeAutoShowDescriptionSetting: ExplanationDisplayMode,

    val shouldShowAnswerIcon: Boolean = false,

    val playbackType: PlaybackState = PlaybackState.NONE,

    val selectExplain: LookAheadGuide = LookAheadGuide.ONLY_EXPLAIN,

    val showAttentionSoundDialog: Boolean = false,

    val showInitialExplainDialog: Boolean,

    val currentAutoShowDescriptionSetting: ExplanationDisplayMode,

    val isAlreadyClosedExplainFirst: Boolean = false,
) {
    /**
     * getOrNull gives null, not an exception, when the index is out of range or the list is empty.
     */
    val currentQuestionUnitUiState: ExamPhraseQuestionUnitUiState?
        get() = questionUnitUiStates.getOrNull(currentQuestionUnitIndex)

    /**
     * False when there is no current unit or no answer status; only an explicit true counts as
     * answered.
     */
    val isCurrentQuestionAnswered: Boolean
        get() = currentQuestionUnitUiState?.answerStatus?.isAnswered == true
}
