/*
 * Three stages of the personalize flow: intro, selecting and done.
 */
package personalize

sealed class PersonalizeStep {
    object IntroStep : PersonalizeStep()
    object SelectingStep : PersonalizeStep()
    object DoneStep : PersonalizeStep()
}
