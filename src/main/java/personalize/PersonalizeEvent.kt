/*
 * Marks the start and the finish of the personalize flow.
 */
package personalize

sealed class PersonalizeEvent {
    object PersonalizeEventStart : PersonalizeEvent()
    object PersonalizeEventFinish : PersonalizeEvent()
}
