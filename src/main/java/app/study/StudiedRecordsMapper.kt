/*
 * Converts a learn-model studied-records request into a SaveGeneratedWordCardStudiedRecordsEntity,
 * with one Word per studied word in list order.
 */
package app.study

import app.learn.model.SaveGeneratedWordCardStudiedRecordsRequest

fun SaveGeneratedWordCardStudiedRecordsRequest.toStudiedRecordsEntity(): SaveGeneratedWordCardStudiedRecordsEntity {
    return SaveGeneratedWordCardStudiedRecordsEntity(
        studiedWords = this.studiedWords.map {
            SaveGeneratedWordCardStudiedRecordsEntity.Word(
                id = it.wordId,
                proficiency = it.proficiency
            )
        }
    )
}
