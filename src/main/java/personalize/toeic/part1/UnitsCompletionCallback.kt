/*
 * Calls onComplete right away; the body never suspends.
 */
package personalize.toeic.part1

suspend fun unitsCompletionCallback(onComplete: () -> Unit) {
    onComplete()
}
