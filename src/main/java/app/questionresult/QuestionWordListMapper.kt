/*
 * Maps two API word-list results into one GetQuestionResultQuestionListWordsEntity, keeping only
 * each word's id and proficiency.
 */
package app.questionresult

import app.study.api.GetQuestionResultQuestionListWordsByChapterIdApiEntity as BookDetailWordsResult
import app.study.api.GetQuestionResultGeneratedQuestionListWordsByChapterIdApiEntity as QuestionResultWordsResult

/**
 * Keeps the order and count of the words, so an empty words list gives an entity with no words.
 */
internal fun QuestionResultWordsResult.toQuestionWordList(): GetQuestionResultQuestionListWordsEntity {
    return GetQuestionResultQuestionListWordsEntity(
        words = words.map {
            GetQuestionResultQuestionListWordsEntity.BookDetailWord(
                id = it.id,
                proficiency = it.proficiency
            )
        }
    )
}

/**
 * Does the same mapping as toQuestionWordList, for the other API result type.
 */
internal fun BookDetailWordsResult.toQuestionWordListFromOther(): GetQuestionResultQuestionListWordsEntity {
    return GetQuestionResultQuestionListWordsEntity(
        words = words.map {
            GetQuestionResultQuestionListWordsEntity.BookDetailWord(
                id = it.id,
                proficiency = it.proficiency
            )
        }
    )
}
