/*
 * Describes a GraphQL query for the stocked words of one chapter, passing chapterId and limit as
 * arguments. Each word carries English and Japanese text, a part of speech, an optional audio URL,
 * answer choices in both languages and an optional proficiency. Because it is a Query rather than
 * a Mutation, Data implements Query.Data. ChapterLimitInputAdapter writes the variables, and the
 * adapter from adapter() builds Data.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.ChapterLimitInputAdapter
import app.graphql.adapter.GetLearnStockedWordsFromChapterDataAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

data class GetLearnStockedWordsFromChapterQuery(
    val chapterId: String,
    val limit: Int,
) : Query<GetLearnStockedWordsFromChapterQuery.Data> {

    override fun id(): String = "3d3106fb0bcf0a98209978b6e012db130380dedfe4a8bb0fa30a4c5255d37457"
    override fun document(): String = Companion.document()
    override fun rootField() = operationRootField("Query")
    override fun name(): String = "GetLearnStockedWordsFromChapter"
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = ChapterLimitInputAdapter.toJson(writer, customScalarAdapters, this)

    override fun adapter(): Adapter<Data> = GetLearnStockedWordsFromChapterDataAdapter.obj(false)

    companion object {
        fun document(): String = "query GetLearnStockedWordsFromChapter(${'$'}chapterId: ID!, ${'$'}limit: Int!) { learnStockedWordsFromChapter(chapterId: ${'$'}chapterId, limit: ${'$'}limit) { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices proficiency { proficiency } } }"
    }

    data class Data(
        val learnStockedWordsFromChapter: List<LearnStockedWordsFromChapter>,
    ) : Query.Data

    data class LearnStockedWordsFromChapter(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val englishChoices: List<String>,
        val japaneseChoices: List<String>,
        val proficiency: Proficiency?,
    )

    data class Proficiency(
        val proficiency: app.study.input.Proficiency,
    )
}
