/*
 * Marks playback finished, then may call onExplainNeeded based on the display mode, the answer and
 * whether an explanation was already shown.
 */
package personalize.toeic.part2

import app.ixsanex.log.ExplanationDisplayMode
import app.toeic.part2.AnswerResult

// 提交学习记录后更新播放状态，并按解说显示模式决定是否回调
fun PostRecordsMistakes(
    viewModel: PersonalizeToeicPart2ViewModel,
    item: AnswerResult,
    onExplainNeeded: () -> Unit,
) {
    viewModel.resetPlaybackOf()
    // Copying the current position changes only isFinished and keeps every other field.
    viewModel.setPlaybackPosition(viewModel.playbackPosition.copy(isFinished = true))

    val shouldShowExplain = when {
        viewModel.uiState.explanationDisplayMode == ExplanationDisplayMode.NOT_SHOW -> true
        item == AnswerResult.CORRECT && viewModel.uiState.explanationDisplayMode == ExplanationDisplayMode.ONLY_MISTAKE -> true
        else -> false
    }

    val notExplained = !viewModel.uiState.hasShownExplanation
    // Fires only when the mode is neither NOT_SHOW nor ONLY_MISTAKE with a correct answer and
    // nothing is shown yet, e.g. ONLY_MISTAKE with a wrong answer.
    if (!shouldShowExplain && notExplained) {
        onExplainNeeded()
    }
}
