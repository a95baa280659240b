/*
 * Carries one word's displayed time in milliseconds, its answer result and its study type.
 */
package app.study.input

data class SavePersonalizedWordFourChoicesDalvaZaInput(
    val wordId: String,
    val displayedTimeMs: Long,
    val answerResult: AnswerResult,
    val studyType: WordStudyType
)
