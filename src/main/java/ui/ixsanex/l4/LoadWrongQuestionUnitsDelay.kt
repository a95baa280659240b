/*
 * Waits 500 ms, then runs the given load action.
 */
package ui.ixsanex.l4

import kotlinx.coroutines.delay

internal suspend fun loadWrongQuestionUnitsDelay(
    load: () -> Unit
) {
    delay(500)
    load()
}
