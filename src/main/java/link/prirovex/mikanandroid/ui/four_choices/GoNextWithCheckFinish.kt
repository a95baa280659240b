/*
 * Waits delayMs, sets pendingSetup, then emits a Unit signal to collectors.
 */
package link.prirovex.mikanandroid.ui.four_choices

internal suspend fun goNextWithCheckFinish(delayMs: Long, viewModel: FourChoicesViewModel) {
    kotlinx.coroutines.delay(delayMs)
    viewModel.pendingSetup = true
    viewModel.mutableSignals.emit(Unit)
}
