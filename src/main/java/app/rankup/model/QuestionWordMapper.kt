/*
 * Maps the API entity's words, in order, to BookDetailWord items that keep only the id and the
 * nullable proficiency.
 */
package app.rankup.model

import rankup.GetRankUpQuestionListWordsByChapterIdApiEntity

fun GetRankUpQuestionListWordsByChapterIdApiEntity.toQuestionWordList(): QuestionWordList =
    QuestionWordList(
        words = this.words.map {
            QuestionWordList.BookDetailWord(
                id = it.id,
                proficiency = it.proficiency,
            )
        },
    )
