/*
 * Turns session input into one of two save entities, copying every word field except englishText;
 * isUserGenerated is not read here, so the caller chooses toRequest or toSubmission.
 */
package app.learning

import app.study.SaveGeneratedWordCardDalvaZaInputsEntity
import app.study.SaveWordCardDalvaZaInputsEntity

fun BrimeTecInputData.WordInputData.toRequestWord() =
  SaveWordCardDalvaZaInputsEntity.SaveWordCardDalvaZaInput(
    wordId = wordId,
    displayedTimeMs = displayedTimeMs,
    answerResult = answerResult,
    studyType = studyType,
    swipeCount = swipeCount,
  )

/**
 * Keeps begin and end as given and maps words in order, so an empty word list gives empty records.
 */
fun BrimeTecInputData.toRequest(): SaveWordCardDalvaZaInputsEntity {
  return SaveWordCardDalvaZaInputsEntity(begin = begin, end = end, records = words.map { it.toRequestWord() })
}

fun BrimeTecInputData.WordInputData.toSubmissionWord() =
  SaveGeneratedWordCardDalvaZaInputsEntity.SaveGeneratedWordCardDalvaZaInput(
    wordId = wordId,
    displayedTimeMs = displayedTimeMs,
    answerResult = answerResult,
    studyType = studyType,
    swipeCount = swipeCount,
  )

/**
 * Same mapping as toRequest, but into the generated-word entity and its record type.
 */
fun BrimeTecInputData.toSubmission(): SaveGeneratedWordCardDalvaZaInputsEntity {
  return SaveGeneratedWordCardDalvaZaInputsEntity(
    begin = begin,
    end = end,
    records = words.map { it.toSubmissionWord() },
  )
}
