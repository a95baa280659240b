/*
 * Represents an Apollo GraphQL query that takes a book ID and a single proficiency and yields a
 * Data object with one hasNext flag. serializeVariables passes this instance to an input adapter
 * to write the variables, adapter() wraps the response adapter, and document() returns the text
 * from the companion object, so the query string exists once per class. Instances are immutable
 * and compare by value.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.HasNextRelearnAdapter
import app.graphql.adapter.GetFourChoicesHasNextRelearnWordsProficiencyInputAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("unused")
class HasNextRelearnWordsQuery(val bookId: String, val proficiency: Proficiency) : Query<HasNextRelearnWordsQuery.Data> {

    override fun document(): String = Companion.document()

    override fun rootField() = operationRootField("Query")
    override fun name(): String {
        return "GetFourChoicesHasNextRelearnWords"
    }

    override fun id(): String {
        return "2e1dea6b3c84585cf331c0c3b31ea0492666147c8af78bb9f99eb906f6c4d3b2"
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        GetFourChoicesHasNextRelearnWordsProficiencyInputAdapter.toJson(writer, customScalarAdapters, this)

    }

    override fun adapter(): Adapter<Data> = HasNextRelearnAdapter.obj(false)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using an is check means an instance of a subclass never
        // equals an instance of this class.
        if (javaClass != other?.javaClass) return false

        other as HasNextRelearnWordsQuery

        if (bookId != other.bookId) return false
        if (proficiency != other.proficiency) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bookId.hashCode()
        result = 31 * result + proficiency.hashCode()
        return result
    }

    /**
     * The text starts with the operation name, not the class name HasNextRelearnWordsQuery.
     */
    override fun toString(): String {
        return "GetFourChoicesHasNextRelearnWordsQuery(bookId=$bookId, proficiency=$proficiency)"
    }

    data class HasNextRelearnWords(val hasNext: Boolean)

    data class Data(val hasNextRelearnWords: HasNextRelearnWords)  : Query.Data {

    }

    companion object {

        fun document(): String = "query GetFourChoicesHasNextRelearnWords(\$bookId: ID!, \$proficiency: Proficiency!) { hasNextRelearnWords(bookId: \$bookId, proficiency: \$proficiency) { hasNext } }"

    }
}
