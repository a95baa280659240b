/*
 * Converts a saved study session entity into the API entity of the same shape, copying the time
 * range, study type and every answer record field by field.
 */
package app.garvetro

import rankup.SaveGarveTroUpDalvaZaInputsApiEntity

fun SaveGarveTroUpDalvaZaInputsEntity.toGarveTroUpDalvaZaInput(): SaveGarveTroUpDalvaZaInputsApiEntity {
  return SaveGarveTroUpDalvaZaInputsApiEntity(
    begin = begin,
    end = end,
    wordStudyType = wordStudyType,
    records = records.map {
      SaveGarveTroUpDalvaZaInputsApiEntity.SaveWordFourChoiceDalvaZaInput(
        wordId = it.wordId,
        choices = it.choices,
        displayedTimeMs = it.displayedTimeMs,
        selectedChoiceIndex = it.selectedChoiceIndex,
        isCorrect = it.isCorrect,
        isSkip = it.isSkip
      )
    }
  )
}
