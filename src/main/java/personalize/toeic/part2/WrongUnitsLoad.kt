/*
 * Suspends 500 ms, then calls onDone in the caller's coroutine context.
 */
package personalize.toeic.part2

import kotlinx.coroutines.delay

// 加载错题单元：延迟后回调
suspend fun WrongUnitsLoad(onDone: () -> Unit) {
    delay(500)
    onDone()
}
