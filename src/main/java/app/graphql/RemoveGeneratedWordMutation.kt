/*
 * Defines the RemoveGeneratedWord GraphQL mutation, which sends deleteGeneratedWord with an ID and
 * receives a Boolean. The client takes the document string from the companion, writes the id
 * variable through RemoveGeneratedWordIdInputAdapter, and parses the result with
 * DeleteGeneratedWordMutationAdapter.
 */
package app.graphql

import app.graphql.adapter.DeleteGeneratedWordMutationAdapter
import app.graphql.adapter.RemoveGeneratedWordIdInputAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class RemoveGeneratedWordMutation(
    val id: String,
) : Mutation<RemoveGeneratedWordMutation.Data> {

    companion object {
        fun mutation() = "mutation RemoveGeneratedWord(\$id: ID!) { deleteGeneratedWord(id: \$id) }"
    }

    /**
     * The property holds the Boolean returned for the deleteGeneratedWord field. The operation
     * name RemoveGeneratedWord differs from this field name.
     */
    data class Data(val deleteGeneratedWord: Boolean) : Mutation.Data

    override fun document() = Companion.mutation()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        RemoveGeneratedWordIdInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun rootField() = operationRootField("Mutation")
    override fun name() = "RemoveGeneratedWord"

    override fun id() = "94308a052adf4a0543892443aa6bc6c225753916b79ae32b62c17a7eb2b8c1d6"

    override fun adapter() = DeleteGeneratedWordMutationAdapter.obj()
}
