/*
 * Same steps as delayedUnitsCallback: a 200 ms suspension, then onLoaded receives the response's
 * units.
 */
package personalize.toeic.part1

import app.mapper.QuestionUnit
import app.task.entity.QuestionUnitsResponse2
import kotlinx.coroutines.delay

suspend fun delayedUnitsReload(onLoaded: (List<QuestionUnit>) -> Unit, response: QuestionUnitsResponse2) {
    delay(200)
    onLoaded(response.getUnits())
}
