/*
 * Describes a GraphQL mutation with no variables that triggers executeBraviNex and reads back its
 * status, plus a progress value when the server returns the executing variant. The adapter turns
 * the response into Data, whose nested ExecuteBraviNex carries the type name that decides whether
 * OnBraviNexInfoExecuting is set.
 */
package app.graphql

import app.graphql.adapter.ExecuteBraviNexAdapter
import app.study.input.BraviNexStatus
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class ExecuteBraviNexMutation : Mutation<ExecuteBraviNexMutation.Data> {
    override fun adapter(): Adapter<Data> = ExecuteBraviNexAdapter.obj()

    override fun id(): String = "6643e87f8fdc81d17955d6a5004e4c13ef41b6f0607b208485bb98171cd8d6c0"

    override fun document(): String = Companion.document()

    override fun rootField() = operationRootField("Mutation")
    override fun name(): String = "ExecuteBraviNexMutation"

    companion object {
        /**
         * The progress field appears only when the returned type is BraviNexInfoExecuting,
         * and __typename is requested so the response adapter can tell when to fill it.
         */
        fun document(): String = "mutation ExecuteBraviNexMutation { executeBraviNex { __typename status ... on BraviNexInfoExecuting { progress } } }"
    }

    /**
     * The document declares no variables, so nothing is written.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = Unit

    data class Data(val executeBraviNex: ExecuteBraviNex) : Mutation.Data

    data class ExecuteBraviNex(val __typename: String, val status: BraviNexStatus, val onBraviNexInfoExecuting: OnBraviNexInfoExecuting?)

    data class OnBraviNexInfoExecuting(val progress: Double)

    /**
     * With no properties, any two instances are equal, and hashCode returns the class hash so that
     * equal instances share one hash.
     */
    override fun equals(other: Any?) = this === other ||
            other is ExecuteBraviNexMutation

	override fun hashCode() = ExecuteBraviNexMutation::class.hashCode()
}
