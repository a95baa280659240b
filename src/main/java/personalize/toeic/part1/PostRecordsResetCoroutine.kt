package personalize.toeic.part1

/**
 * Same timer reset and finish as postRecordsCoroutine, with no explanation step.
 */
fun postRecordsResetCoroutine(viewModel: PersonalizeToeicPart1ViewModel) {
    viewModel.resetTimerFrom()
    viewModel.setTimeState(timeState = viewModel.getTimeState().copy(isFinished = true))
}
