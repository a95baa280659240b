package valtenex.model

import app.graphql.GetValteNexRecommendWordsQuery

fun GetValteNexRecommendWordsQuery.Data.toQuestionsEntity() =
    this.recommendedWordsFromChapter.map {
        // Only the word ID of each recommended word is kept; other fields are dropped.
        AudioSpeed2.Choice(wordId = it.id)
    }.let {
        AudioSpeed2(it)
    }
