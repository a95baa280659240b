/*
 * Maps the chapter-words query result into GetGeneratedWordsByChapterIdApiEntity, one entry per
 * returned word in the same order.
 */
package app.words.mapping

import app.graphql.GetGeneratedWordsByChapterIdQuery

fun GetGeneratedWordsByChapterIdQuery.Data.toGetWordsResult(): GetGeneratedWordsByChapterIdApiEntity {
    // Proficiency is unwrapped from its nested object and becomes null when the word has none;
    // other fields are copied as is.
    val words = generatedWordsByGeneratedChapterId.map { word ->
        GetGeneratedWordsByChapterIdApiEntity.GeneratedWord(
            id = word.id,
            english = word.english,
            japanese = word.japanese,
            partOfSpeech = word.partOfSpeech,
            audioUrl = word.audioUrl,
            proficiency = word.proficiency?.proficiency,
            japaneseChoices = word.japaneseChoices,
            englishChoices = word.englishChoices,
        )
    }
    return GetGeneratedWordsByChapterIdApiEntity(words = words)
}
