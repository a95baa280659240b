package app.study.input

import f4.E_2

/**
 * selectedChoiceIndex is wrapped in E_2, unlike the other fields.
 */
data class SaveGeneratedWordFourChoicesDalvaZaInput(
    val wordId: String,
    val displayedTimeMs: Long,
    val answerResult: AnswerResult,
    val studyType: WordStudyType,
    val choices: List<String>,
    val selectedChoiceIndex: E_2<Int>
)
