/*
 * Describes a GraphQL query that fetches the words of a generated chapter, each with English and
 * Japanese text, a part of speech, an optional audio URL, an optional proficiency and answer
 * choices in both languages. The query object holds the chapterId and orderBy variables. Apollo
 * sends either the document text or the fixed id, writes the variables through the input adapter
 * and parses the response into Data with the response adapter. Data holds the word list, and each
 * word nests an optional Proficiency object.
 */
package app.graphql

import app.graphql.adapter.ChapterWordsInputAdapter
import app.graphql.adapter.GeneratedWordsByChapterAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.study.input.GeneratedWordOrderBy
import app.study.input.PartOfSpeech

data class GetGeneratedQuestionListWordsByChapterIdQuery(
    val chapterId: String,
    val orderBy: GeneratedWordOrderBy
) : Query<GetGeneratedQuestionListWordsByChapterIdQuery.Data> {

    override fun document(): String = Companion.document()

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "GetGeneratedQuestionListWordsByChapterId"

    override fun id(): String = "e053a1ccb910422be5ea0076d95364578f72e8485882111db8d0306340db271e"

    /**
     * Hands the whole query object to the adapter, which reads chapterId and orderBy from it.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        ChapterWordsInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> = GeneratedWordsByChapterAdapter.obj()

    companion object {
        // The limit of 1000 is written into the text rather than passed as a variable, so callers
        // cannot change it.
        fun document(): String = "query GetGeneratedQuestionListWordsByChapterId(${'$'}chapterId: ID!, ${'$'}orderBy: GeneratedWordOrderBy!) { generatedWordsByGeneratedChapterId(chapterId: ${'$'}chapterId, limit: 1000, orderBy: ${'$'}orderBy) { __typename id english japanese partOfSpeech audioUrl proficiency { __typename proficiency } japaneseChoices englishChoices } }"
    }

    data class Data(
        val generatedWordsByGeneratedChapterId: List<GeneratedWordsByGeneratedChapterId>
    ) : Query.Data

    data class GeneratedWordsByGeneratedChapterId(
        val `__typename`: String,
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: Proficiency?,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>
    )

    data class Proficiency(
        val `__typename`: String,
        val proficiency: app.study.input.Proficiency
    )
}
