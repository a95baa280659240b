/*
 * Defines the GraphQL mutation that resets the study history of one book, chosen by bookId, and
 * declares its Boolean result. The Apollo client gets the query text, the variables and the
 * response parser from the overrides below.
 */
package app.graphql

import app.graphql.adapter.ResetBookStudyHistoryBookIdVariablesAdapter
import app.graphql.adapter.ResetBookStudyHistoryDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter

data class ResetBookStudyHistoryMutation(
    val bookId: String,
) : Mutation<ResetBookStudyHistoryMutation.Data> {
    companion object {
        /**
         * The backslashes stop Kotlin string templates, so the text that is sent holds the literal
         * GraphQL variable $bookId.
         */
        fun document() = "mutation ResetBookStudyHistory(\$bookId: ID!) { " +
                "resetBookStudyHistory(bookId: \$bookId)" +
                " }"
    }

    override fun id(): String =
        "0b6a077d8d5424ad8d4deb0521830e597f961e60458fe3a87fd4291f8d1b789c"

    override fun document(): String = Companion.document()
    override fun rootField() = operationRootField("Mutation")
    override fun name(): String = "ResetBookStudyHistory"

    override fun adapter(): Adapter<Data> =
        ResetBookStudyHistoryDataAdapter.obj()

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) = ResetBookStudyHistoryBookIdVariablesAdapter.toJson(writer, customScalarAdapters, this)

    /**
     * Holds the single Boolean field that the mutation selects.
     */
    data class Data(
        val resetBookStudyHistory: Boolean,
    ) : Mutation.Data
}
