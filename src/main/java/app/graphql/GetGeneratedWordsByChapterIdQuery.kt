/*
 * Defines a GraphQL query for the words of a generated chapter, with the chapter ID and sort order
 * held as the object's two properties. Apollo sends either the document text or the fixed id,
 * serializes the variables through the input adapter and turns the JSON response into Data through
 * the response adapter. Each returned word has English and Japanese text, a part of speech, an
 * optional audio URL, an optional proficiency wrapper and choice lists for both languages.
 */
package app.graphql

import app.graphql.adapter.GetGeneratedWordsByChapterIdDataAdapter
import app.graphql.adapter.GetGeneratedWordsByChapterIdChapterOrderInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.study.input.GeneratedWordOrderBy
import app.study.input.PartOfSpeech

data class GetGeneratedWordsByChapterIdQuery(
    val chapterId: String,
    val orderBy: GeneratedWordOrderBy
) : Query<GetGeneratedWordsByChapterIdQuery.Data> {

    override fun document(): String = Companion.document()

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "GetGeneratedWordsByChapterId"

    override fun id(): String = "34d22c2c02f4660d52739674902d373056013bb249839609baf64b5110d7eccf"

    /**
     * Passes this so the adapter can read chapterId and orderBy off the query when it writes the
     * variables.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        GetGeneratedWordsByChapterIdChapterOrderInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> = GetGeneratedWordsByChapterIdDataAdapter.obj()

    companion object {
        // Only the limit is a literal 1000 while chapterId and orderBy are bound from variables,
        // so changing the limit means editing this string.
        fun document(): String = "query GetGeneratedWordsByChapterId(${'$'}chapterId: ID!, ${'$'}orderBy: GeneratedWordOrderBy!) { generatedWordsByGeneratedChapterId(chapterId: ${'$'}chapterId, limit: 1000, orderBy: ${'$'}orderBy) { __typename id english japanese partOfSpeech audioUrl proficiency { __typename proficiency } japaneseChoices englishChoices } }"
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
