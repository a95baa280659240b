package app.study.input

import com.apollographql.apollo3.api.Optional

/**
 * selectedChoiceIndex is wrapped in Optional, unlike the other fields.
 */
data class SaveGeneratedWordFourChoicesDalvaZaInput(
    val wordId: String,
    val displayedTimeMs: Long,
    val answerResult: AnswerResult,
    val studyType: WordStudyType,
    val choices: List<String>,
    val selectedChoiceIndex: Optional<Int>
)
