/*
 * Describes one GraphQL query operation for the Apollo runtime: the constructor holds the two
 * variables, document() supplies the query text, serializeVariables hands this object to an input
 * adapter when the request is written, and adapter() decodes the response into Data, which wraps a
 * single hasNext flag. The instance has no mutable state, so two queries with equal chapterId and
 * proficiencies compare and hash equal.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.ChapterProgressInputAdapter
import app.graphql.adapter.HasNextLearnGeneratedWordsAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("unused")
class HasNextLearnGeneratedWordsQuery(val chapterId: String, val proficiencies:List<Proficiency>) : Query<HasNextLearnGeneratedWordsQuery.Data> {

    override fun document(): String = Companion.document()

    override fun rootField() = operationRootField("Query")
    override fun name(): String {
        return "GetFourChoicesHasNextLearnGeneratedWords"
    }

    override fun id(): String {
        return "5aad19dd045c1f9db536bb0072de013fd3f00373958d75bf23ab93ace7883dff"
    }

    /**
     * The adapter is given the whole query object rather than individual values.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        ChapterProgressInputAdapter.toJson(writer, customScalarAdapters, this)

    }

    override fun adapter(): Adapter<Data> = HasNextLearnGeneratedWordsAdapter.obj(false)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HasNextLearnGeneratedWordsQuery

        if (chapterId != other.chapterId) return false
        // List equality is order-sensitive, so a list of A then B and a list of B then A make
        // different queries.
        if (proficiencies != other.proficiencies) return false

        return true
    }

    override fun hashCode(): Int {
        var result = chapterId.hashCode()
        // Standard 31-multiplier mix: if chapterId hashes to 1 and proficiencies to 2, the result
        // is 31 * 1 + 2 = 33.
        result = 31 * result + proficiencies.hashCode()
        return result
    }

    override fun toString(): String {
        return "GetFourChoicesHasNextLearnGeneratedWordsQuery(chapterId=$chapterId, proficiencies=$proficiencies)"
    }

    data class HasNextLearnGeneratedWords(val hasNext: Boolean)

    data class Data(val hasNextLearnGeneratedWords: HasNextLearnGeneratedWords)  : Query.Data {

    }

    companion object {

        fun document(): String = "query GetFourChoicesHasNextLearnGeneratedWords(\$chapterId: ID!, \$proficiencies: [Proficiency!]!) { hasNextLearnGeneratedWords(chapterId: \$chapterId, proficiencies: \$proficiencies) { hasNext } }"

    }
}
