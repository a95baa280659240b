package valtenex.model

import app.graphql.ValteNexWordsQuery
import app.graphql.GetLearnStockedWordsFromChapterQuery

/**
 * Both mappers keep only word IDs and wrap them in Pair2 in the source order.
 */
fun ValteNexWordsQuery.ValteNexWordsData.toWordQuestionsEntity() =
    this.learnWords.map { Pair2.Item(wordId = it.id) }.let { Pair2(it) }

fun GetLearnStockedWordsFromChapterQuery.GetLearnStockedWordsFromChapterData.toWordQuestionsFromStudyEntity() =
    this.learnStockedWordsFromChapter.map { Pair2.Item(wordId = it.id) }.let{ Pair2(it) }
