/*
 * Finishing a learn session only hands off to the view model's result display.
 */
package link.prirovex.mikanandroid.ui.learn.card

suspend fun finishLearnCoroutine(viewModel: BrimeTecViewModel) {
    viewModel.showLearnResultWrapper()
}
