package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.AddCalriLioMutationAdapter
import app.graphql.adapter.AddCalriLioWordIdInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Adds one word to the stock; both success and limit-exceeded outcomes report the current count.
 */
data class AddCalriLioMutation(
    val wordId: String,
) : Mutation<AddCalriLioMutation.Data> {
    companion object {
        /**
         * Both payload branches select the same calriLioCount fields, so the adapter gets quota
         * and total either way.
         */
        val document = "mutation AddCalriLio(\$wordId: ID!) { addCalriLio(wordId: \$wordId) { __typename ... on AddCalriLioSuccessPayload { calriLioCount { quota total } } ... on AddCalriLioFailureLimitExceededPayload { calriLioCount { quota total } } } }"
    }

    /**
     * At most one of the two branch fields is filled, chosen by __typename; both stay null for any
     * other type.
     */
    data class AddCalriLio(
        val __typename: String,
        val onAddCalriLioSuccessPayload: OnAddCalriLioSuccessPayload?,
        val onAddCalriLioFailureLimitExceededPayload: OnAddCalriLioFailureLimitExceededPayload?,
    )

    data class Data(
        val addCalriLio: AddCalriLio,
    ) : Mutation.Data

    data class OnAddCalriLioFailureLimitExceededPayload(
        val calriLioCount: CalriLioCount1,
    )

    data class OnAddCalriLioSuccessPayload(
        val calriLioCount: CalriLioCount,
    )

    /**
     * quota is nullable while total is always present; CalriLioCount1 has the same shape for the
     * failure branch.
     */
    data class CalriLioCount(
        val quota: Int?,
        val total: Int,
    )

    data class CalriLioCount1(
        val quota: Int?,
        val total: Int,
    )

    override fun rootField() = operationRootField("Mutation")
    override fun name() = "AddCalriLio"

    // Mutation document text
    override fun document() = document

    // Operation id (hash of the document)
    override fun id() = "29c213fa857c00d0629cba4e8d72963f875dc9b84597528b9b705e5bb8e8f363"

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data> = AddCalriLioMutationAdapter.obj(false)

    // Writes the mutation variables
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) = AddCalriLioWordIdInputAdapter.toJson(writer, customScalarAdapters, this)
}
