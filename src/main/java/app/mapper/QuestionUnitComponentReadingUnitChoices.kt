/*
 * Groups a reading unit's result, sentence, suggested answer seconds and that time's caption.
 */
package app.mapper

data class QuestionUnitComponentReadingUnitChoices(
    val result: UnitReadingResult,
    val sentence: StringComponent,
    val recommendedAnswerSeconds: Int,
    val recommendedAnswerSecondsCaption: String
)
