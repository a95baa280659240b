/*
 * Turns SaveGeneratedWordsInput into the save request and turns the chapters result back into the
 * output model.
 */
package app.word.entity

import app.study.input.PartOfSpeech
import app.words.mapping.ChaptersResult
import app.words.mapping.SaveWordsInput

fun SaveGeneratedWordsInput.toSaveRequest(): SaveWordsInput {
    return SaveWordsInput(
        chapterId = this.chapterId,
        words =
            this.words.map {
                // Part of speech is the only field converted here, parsed from its raw string. The
                // other fields are copied as they are.
                app.words.mapping.SaveGeneratedWordsInputApiEntity.Word(
                    id = it.id,
                    english = it.english,
                    japanese = it.japanese,
                    partOfSpeech = PartOfSpeech.fromRawValue(it.partOfSpeech),
                )
            },
    )
}

fun ChaptersResult.toSaveResponse(): SaveGeneratedWordsOutput {
    // The output's wordIds are filled from the result's chapter ids, one per chapter, in the same
    // order.
    return SaveGeneratedWordsOutput(wordIds = this.chapters.map { it.chapterId })
}
