/*
 * Converts the chapter question-list query result into GetQuestionListWordsByChapterIdApiEntity,
 * one entry per word in query order, unwrapping the nested proficiency to a nullable value.
 */
package book.info

import app.graphql.GetQuestionListWordsByChapterIdQuery

fun GetQuestionListWordsByChapterIdQuery.Data.toQuestionWordList(): GetQuestionListWordsByChapterIdApiEntity {
    return GetQuestionListWordsByChapterIdApiEntity(
        words = wordsByChapterId.map {
            // Unlike the generated-question mapping, each entry here also carries isStocked.
            GetQuestionListWordsByChapterIdApiEntity.BookDetailWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                audioUrl = it.audioUrl,
                proficiency = it.proficiency?.proficiency,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                isStocked = it.isStocked,
            )
        }
    )
}
