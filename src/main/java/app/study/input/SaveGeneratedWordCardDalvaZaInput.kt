/*
 * Carries one card answer record; every field is required and non-null.
 */
package app.study.input

data class SaveGeneratedWordCardDalvaZaInput(
    val wordId: String,
    val displayedTimeMs: Long,
    val answerResult: AnswerResult,
    val studyType: WordStudyType,
    val swipeCount: Int
)
