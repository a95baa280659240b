/*
 * Describes a GraphQL query for Apollo that asks whether a book has more words to relearn at a
 * given proficiency and reads back a single hasNext flag. bookId and proficiency are written by
 * BookProficiencyInputAdapter, and HasNextReLearnWordsDataAdapter parses the response into Data.
 */
package app.graphql

import app.graphql.adapter.BookProficiencyInputAdapter
import app.graphql.adapter.HasNextReLearnWordsDataAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class HasNextReLearnWordsQuery(
    val bookId: String,
    val proficiency: Proficiency,
) : Query<HasNextReLearnWordsQuery.Data> {

    data class Data(val hasNextRelearnWords: HasNextRelearnWords) : Query.Data

    data class HasNextRelearnWords(val hasNext: Boolean)

    companion object {
        /**
         * ${'$'} yields a literal $ for the GraphQL variables, because a bare $ would start a
         * Kotlin template. Both variables are non-null in the query text, matching the non-null
         * constructor properties.
         */
        val document: String
            get() = """
                query HasNextReLearnWords(${'$'}bookId: ID!, ${'$'}proficiency: Proficiency!) { hasNextRelearnWords(bookId: ${'$'}bookId, proficiency: ${'$'}proficiency) { hasNext } }
                """.trimIndent()
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        BookProficiencyInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    /**
     * obj() wraps the data adapter so it reads the response's JSON object around its fields.
     */
    override fun adapter(): Adapter<Data> = HasNextReLearnWordsDataAdapter.obj()

    override fun id(): String = "8c16fe2e93f6d6fe4f6ee22c8ec6ea64c3bf0210cab394b79fe534414e13452c"

    override fun document(): String = Companion.document

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "HasNextReLearnWords"
}
