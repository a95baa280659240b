/*
 * Turns recommended-word query data into a ValteNexWordsEntity of word IDs, keeping their order.
 */
package valtenex.model

import app.graphql.GetValteNexRecommendWordsQuery

fun GetValteNexRecommendWordsQuery.Data.toQuestionsEntity() =
    this.recommendedWordsFromChapter.map {
        ValteNexWordsEntity.Item(id = it.id)
    }.let {
        ValteNexWordsEntity(it)
    }
