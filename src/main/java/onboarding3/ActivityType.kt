/*
 * Lists three activity kinds: reading, listening and a goal.
 */
package onboarding3

enum class ActivityType {
    READING,
    LISTENING,
    GOAL
}
