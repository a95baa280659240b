/*
 * Converts the API's generated question word list into GeneratedQuestionWordListEntity, producing
 * one word per API word in the same order.
 */
package app.book.mapper

import book.info.GetGeneratedQuestionListWordsByChapterIdApiEntity

fun GetGeneratedQuestionListWordsByChapterIdApiEntity.toGeneratedQuestionWordListEntity(): GeneratedQuestionWordListEntity {
    // An empty API word list yields an entity with an empty list, and nullable audioUrl and
    // proficiency pass through unchanged.
    return GeneratedQuestionWordListEntity(
        words = words.map { word ->
            GeneratedQuestionWordListEntity.GeneratedQuestionWord(
                id = word.id,
                english = word.english,
                japanese = word.japanese,
                partOfSpeech = word.partOfSpeech,
                audioUrl = word.audioUrl,
                proficiency = word.proficiency,
                japaneseChoices = word.japaneseChoices,
                englishChoices = word.englishChoices
            )
        }
    )
}
