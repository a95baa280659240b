/*
 * Invokes onExplain at once, in whatever context the caller provides.
 */
package personalize.toeic.part1

suspend fun openExplainMainCoroutine(onExplain: () -> Unit) { onExplain() }
