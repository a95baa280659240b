/*
 * Waits 200 ms, then runs the given load action.
 */
package ui.ixsanex.l4

import kotlinx.coroutines.delay

internal suspend fun loadQuestionUnitsDelay(
    load: () -> Unit
) {
    delay(200)
    load()
}
