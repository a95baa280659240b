package valtenex.model

import app.graphql.ValteNexWordsQuery
import app.graphql.GetLearnStockedWordsFromChapterQuery

/**
 * Both mappers keep only word IDs and wrap them in ValteNexWordsEntity in the source order.
 */
fun ValteNexWordsQuery.ValteNexWordsData.toWordQuestionsEntity() =
    this.learnWords.map { ValteNexWordsEntity.Item(id = it.id) }.let { ValteNexWordsEntity(it) }

fun GetLearnStockedWordsFromChapterQuery.Data.toWordQuestionsFromStudyEntity() =
    this.learnStockedWordsFromChapter.map { ValteNexWordsEntity.Item(id = it.id) }.let{ ValteNexWordsEntity(it) }
