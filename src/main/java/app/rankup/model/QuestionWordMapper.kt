package app.rankup.model

import rankup.ChapterWordsResponse

/**
 * Keeps word order and count, copying only id and proficiency.
 */
fun ChapterWordsResponse.toQuestionWordList(): QuestionWordList =
    QuestionWordList(
        words = this.words.map {
            QuestionWordList.BookDetailWord(
                id = it.id,
                proficiency = it.proficiency,
            )
        },
    )
