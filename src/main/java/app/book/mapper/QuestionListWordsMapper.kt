/*
 * Converts the API question-list response into QuestionListWordsEntity by mapping each API word to
 * a QuestionWord in the same order, with all nine fields, isStocked included, copied as they are.
 */
package app.book.mapper

import book.info.GetQuestionListWordsByChapterIdApiEntity

fun GetQuestionListWordsByChapterIdApiEntity.toQuestionListWordsEntity(): QuestionListWordsEntity {
    return QuestionListWordsEntity(
        words = words.map { word ->
            QuestionListWordsEntity.QuestionWord(
                id = word.id,
                english = word.english,
                japanese = word.japanese,
                partOfSpeech = word.partOfSpeech,
                audioUrl = word.audioUrl,
                proficiency = word.proficiency,
                japaneseChoices = word.japaneseChoices,
                englishChoices = word.englishChoices,
                isStocked = word.isStocked
            )
        }
    )
}
