/*
 * Suspends 200 ms, then passes data.questionUnits to onLoaded; cancelling during the wait skips
 * the callback.
 */
package personalize.toeic.part2

import app.mapper.QuestionUnit
import app.task.entity.QuestionUnitsResponse2
import kotlinx.coroutines.delay

// 延迟后回调题目单元
suspend fun DelayedUnitsLoad(onLoaded: (List<QuestionUnit>) -> Unit, data: QuestionUnitsResponse2) {
    delay(200)
    onLoaded(data.questionUnits)
}
