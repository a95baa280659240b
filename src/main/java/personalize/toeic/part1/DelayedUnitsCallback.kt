/*
 * Waits 200 milliseconds, then passes the response's question units to onLoaded in the caller's
 * context.
 */
package personalize.toeic.part1

import app.mapper.QuestionUnit
import app.task.entity.QuestionUnitsResponse2
import kotlinx.coroutines.delay

suspend fun delayedUnitsCallback(
    onLoaded: (List<QuestionUnit>) -> Unit,
    response: QuestionUnitsResponse2,
) {
    delay(200)
    onLoaded(response.getUnits())
}
