/*
 * Converts the generated-question chapter query result into the app's own word-list entity,
 * copying each word's fields one to one; only the nested proficiency object is unwrapped into a
 * nullable value.
 */
package book.info

import app.graphql.GetGeneratedQuestionListWordsByChapterIdQuery

fun GetGeneratedQuestionListWordsByChapterIdQuery.Data.toGeneratedQuestionWordList(): GetGeneratedQuestionListWordsByChapterIdApiEntity {
    return GetGeneratedQuestionListWordsByChapterIdApiEntity(
        words = generatedWordsByGeneratedChapterId.map {
            GetGeneratedQuestionListWordsByChapterIdApiEntity.BookDetailWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                audioUrl = it.audioUrl,
                proficiency = it.proficiency?.proficiency,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
            )
        }
    )
}
