/*
 * Describes a GraphQL query for Apollo that asks whether generated words remain to relearn for a
 * book at a given proficiency. It follows the same shape as HasNextReLearnWordsQuery but targets
 * the hasNextRelearnGeneratedWords field. Its variables are written by
 * HasNextRelearnGeneratedWordsBookProficiencyInputAdapter, and RelearnGeneratedWordsAdapter parses
 * the reply.
 */
package app.graphql

import app.graphql.adapter.HasNextRelearnGeneratedWordsBookProficiencyInputAdapter
import app.graphql.adapter.RelearnGeneratedWordsAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * The Query type argument has to match the adapter's result type,
 * HasNextRelearnGeneratedWordsData, instead of a class named Data.
 */
data class HasNextRelearnGeneratedWordsQuery2(
    val bookId: String,
    val proficiency: Proficiency,
) : Query<HasNextRelearnGeneratedWordsQuery2.HasNextRelearnGeneratedWordsData> {

    data class HasNextRelearnGeneratedWordsData(
        val hasNextRelearnGeneratedWords: HasNextRelearnGeneratedWords,
    ) : Query.Data

    data class HasNextRelearnGeneratedWords(val hasNext: Boolean)

    companion object {
        /**
         * ${'$'} keeps a literal dollar sign for each GraphQL variable inside the raw string, and
         * trimIndent removes the leading indentation.
         */
        val document: String
            get() = """
            query HasNextRelearnGeneratedWords(${'$'}bookId: ID!, ${'$'}proficiency: Proficiency!) { hasNextRelearnGeneratedWords(bookId: ${'$'}bookId, proficiency: ${'$'}proficiency) { hasNext } }
            """.trimIndent()
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        HasNextRelearnGeneratedWordsBookProficiencyInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    /**
     * obj() wraps RelearnGeneratedWordsAdapter so the response's JSON object is opened and closed
     * around its field reads.
     */
    override fun adapter(): Adapter<HasNextRelearnGeneratedWordsData> =
        RelearnGeneratedWordsAdapter.obj()

    /**
     * A fixed operation id reported to Apollo for this query. It is kept apart from the document
     * text and name().
     */
    override fun id(): String = "a07a58cba7e3a7fd7628d11384a592e551ef5db2e516fb0b787a532f2cde5c64"

    override fun document(): String = Companion.document

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "HasNextRelearnGeneratedWords"
}
