package personalize.toeic.part1

import app.ixsanex.log.ExplanationDisplayMode
import toeic.part1.ui.AnswerResult

suspend fun postRecordsCoroutine(
    viewModel: PersonalizeToeicPart1ViewModel,
    result: AnswerResult,
    onShowExplanation: () -> Unit,
) {
    // The timer is reset and marked finished before the explanation check runs.
    viewModel.resetTimer()
    viewModel.timeState = viewModel.timeState.copy(isFinished = true)

    val mode = viewModel.uiState.currentAutoShowDescriptionSetting
    val alreadyShown = viewModel.uiState.showInitialExplainDialog

    // Opens the explanation unless the mode is NOT_SHOW, or it is ONLY_MISTAKE and the answer
    // is correct, and only if it is not already shown.
    if (!(mode == ExplanationDisplayMode.NOT_SHOW ||
                (result == AnswerResult.CORRECT &&
                        mode == ExplanationDisplayMode.ONLY_MISTAKE)
                ) && !alreadyShown
    ) {
        onShowExplanation()
    }
}
