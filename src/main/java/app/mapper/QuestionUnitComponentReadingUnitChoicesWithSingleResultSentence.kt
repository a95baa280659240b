/*
 * Has the same four fields and types as QuestionUnitComponentReadingUnitChoices, but is a separate
 * type.
 */
package app.mapper

data class QuestionUnitComponentReadingUnitChoicesWithSingleResultSentence(
    val result: UnitReadingResult,
    val sentence: StringComponent,
    val recommendedAnswerSeconds: Int,
    val recommendedAnswerSecondsCaption: String
)
