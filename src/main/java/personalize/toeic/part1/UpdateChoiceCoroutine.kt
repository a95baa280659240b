/*
 * An internal suspending function with an empty body, so each call returns immediately.
 */
package personalize.toeic.part1

internal suspend fun updateChoiceCoroutine() {
}
