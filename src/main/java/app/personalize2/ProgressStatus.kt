/*
 * Enumerates four progress states, from LOCK through COMPLETE, in declared order.
 */
package app.personalize2

enum class ProgressStatus {
    LOCK,
    TODO,
    IN_PROGRESS,
    COMPLETE,
}
