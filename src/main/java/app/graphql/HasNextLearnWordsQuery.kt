/*
 * Packages a single GraphQL query for Apollo: its variables chapterId and proficiencies travel
 * from the constructor through serializeVariables, which passes this object to an input adapter,
 * while adapter() turns the response into Data holding one hasNext boolean. The operation name
 * returned by name() is the same one declared in the document string.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.HasNextLearnWordsAdapter
import app.graphql.adapter.ProficienciesInputAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("unused")
class HasNextLearnWordsQuery(val chapterId: String, val proficiencies:List<Proficiency>) : Query<HasNextLearnWordsQuery.Data> {

    override fun document(): String = Companion.document()

    override fun rootField() = operationRootField("Query")
    override fun name(): String {
        return "GetFourChoicesHasNextLearnWords"
    }

    override fun id(): String {
        return "ad8f40de203f9d9e5e3d3022155a1dd034d93c8862b8c782598fb2857d301ba3"
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        ProficienciesInputAdapter.toJson(writer, customScalarAdapters, this)

    }

    /**
     * obj(false) wraps the data adapter as an object adapter that reads the response JSON without
     * buffering it first.
     */
    override fun adapter(): Adapter<Data> = HasNextLearnWordsAdapter.obj(false)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HasNextLearnWordsQuery

        if (chapterId != other.chapterId) return false
        if (proficiencies != other.proficiencies) return false

        return true
    }

    override fun hashCode(): Int {
        var result = chapterId.hashCode()
        result = 31 * result + proficiencies.hashCode()
        return result
    }

    override fun toString(): String {
        return "GetFourChoicesHasNextLearnWordsQuery(chapterId=$chapterId, proficiencies=$proficiencies)"
    }

    data class HasNextLearnWords(val hasNext: Boolean)

    data class Data(val hasNextLearnWords: HasNextLearnWords)  : Query.Data {

    }

    companion object {

        /**
         * Both variables are non-null in the schema types and the list may not hold nulls, though
         * an empty list still fits [Proficiency!]!; the \$ escapes keep Kotlin from treating the
         * variable names as string templates.
         */
        fun document(): String = "query GetFourChoicesHasNextLearnWords(\$chapterId: ID!, \$proficiencies: [Proficiency!]!) { hasNextLearnWords(chapterId: \$chapterId, proficiencies: \$proficiencies) { hasNext } }"

    }
}
