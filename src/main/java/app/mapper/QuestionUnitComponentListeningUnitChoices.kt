/*
 * Groups a listening unit's optional image, combined audio, result and suggested answer seconds.
 */
package app.mapper

data class QuestionUnitComponentListeningUnitChoices(
    val imageUrl: String?,
    val combinedAudioUrl: String,
    val result: UnitListeningResult,
    val recommendedAnswerSeconds: Int
)
