/*
 * Defines an Apollo query operation keyed by one book and one proficiency value, unlike the
 * chapter-based queries that take a list. The constructor values are written out by an input
 * adapter that receives this query, the document string declares both as non-null, and the
 * response adapter builds Data containing a single hasNext boolean. Equality and hashing use only
 * bookId and proficiency.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.ProficiencyInputAdapter
import app.graphql.adapter.GetFourChoicesHasNextRelearnGeneratedWordsDataAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("unused")
class HasNextRelearnGeneratedWordsQuery(val bookId: String, val proficiency: Proficiency) : Query<HasNextRelearnGeneratedWordsQuery.Data> {

    override fun document(): String = Companion.document()

    override fun rootField() = operationRootField("Query")
    override fun name(): String {
        return "GetFourChoicesHasNextRelearnGeneratedWords"
    }

    /**
     * Apollo uses id() as the operation identifier alongside the document, for example when
     * persisted queries are enabled.
     */
    override fun id(): String {
        return "f3af1fdb2283cbcf3d372ce7607d72f114f17ef8283bbd21521b3bb209c33282"
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        ProficiencyInputAdapter.toJson(writer, customScalarAdapters, this)

    }

    override fun adapter(): Adapter<Data> = GetFourChoicesHasNextRelearnGeneratedWordsDataAdapter.obj(false)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HasNextRelearnGeneratedWordsQuery

        if (bookId != other.bookId) return false
        if (proficiency != other.proficiency) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bookId.hashCode()
        // If bookId hashes to 5 and proficiency to 3, the result is 31 * 5 + 3 = 158.
        result = 31 * result + proficiency.hashCode()
        return result
    }

    override fun toString(): String {
        return "GetFourChoicesHasNextRelearnGeneratedWordsQuery(bookId=$bookId, proficiency=$proficiency)"
    }

    /**
     * Only hasNext is selected in the document, so this is the whole response payload.
     */
    data class HasNextRelearnGeneratedWords(val hasNext: Boolean)

    data class Data(val hasNextRelearnGeneratedWords: HasNextRelearnGeneratedWords)  : Query.Data {

    }

    companion object {

        fun document(): String = "query GetFourChoicesHasNextRelearnGeneratedWords(\$bookId: ID!, \$proficiency: Proficiency!) { hasNextRelearnGeneratedWords(bookId: \$bookId, proficiency: \$proficiency) { hasNext } }"

    }
}
