/*
 * Resets the view model's timer, then marks its time state finished through a copy.
 */
package personalize.toeic.part1

fun postRecordsResetCoroutine(viewModel: PersonalizeToeicPart1ViewModel) {
    viewModel.resetTimer()
    viewModel.timeState = viewModel.timeState.copy(isFinished = true)
}
