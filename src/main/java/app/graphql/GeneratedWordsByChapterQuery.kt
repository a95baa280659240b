/*
 * An Apollo query that lists one chapter's generated words, each with its id and an optional
 * proficiency, in the order given by orderBy. GeneratedWordsByChapterChapterOrderInputAdapter
 * writes chapterId and orderBy. GeneratedWordsAdapter parses the reply into Data.
 */
package app.graphql

import app.graphql.adapter.GeneratedWordsByChapterChapterOrderInputAdapter
import app.graphql.adapter.GeneratedWordsAdapter
import app.study.input.GeneratedWordOrderBy
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/** Generated words of a chapter with their proficiency only (question result list); written from its adapters. */
data class GeneratedWordsByChapterQuery(
    val chapterId: String,
    val orderBy: GeneratedWordOrderBy
) : Query<GeneratedWordsByChapterQuery.Data> {
    override fun document(): String = Companion.document()
    override fun rootField() = operationRootField("Query")
    override fun name(): String = "GetQuestionResultGeneratedQuestionListWordsByChapterId"
    /**
     * This id is paired with the text returned by document(), so editing that string needs a new
     * id.
     */
    override fun id(): String = "d0dd80d0e06dbd373d49b2e97486e07244805e64642f0039ea8aac6a5066b222"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        GeneratedWordsByChapterChapterOrderInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> = GeneratedWordsAdapter.obj()

    companion object {
        // ${'$'} produces a literal dollar sign for each GraphQL variable. The limit of 1000 is
        // fixed text rather than a variable, so no call can ask for more words.
        fun document(): String = "query GetQuestionResultGeneratedQuestionListWordsByChapterId(${'$'}chapterId: ID!, ${'$'}orderBy: GeneratedWordOrderBy!) { generatedWordsByGeneratedChapterId(chapterId: ${'$'}chapterId, limit: 1000, orderBy: ${'$'}orderBy) { __typename id proficiency { __typename proficiency } } }"
    }

    data class Data(
        val generatedWordsByGeneratedChapterId: List<GeneratedWord>
    ) : Query.Data

    /**
     * proficiency is nullable, so a word that has no proficiency record still appears in the list.
     */
    data class GeneratedWord(
        val typename: String,
        val id: String,
        val proficiency: Proficiency?
    )

    /**
     * The type is fully qualified because this nested class is also named Proficiency and would
     * otherwise shadow the enum.
     */
    data class Proficiency(
        val typename: String,
        val proficiency: app.study.input.Proficiency
    )
}
