package app.graphql

import app.graphql.adapter.AddCalriLioMutationAdapter
import app.graphql.adapter.WordIdInputAdapter3
import f4.b_2
import f4.d_2
import f4.q_2
import f4.z_2
import j4.g_2

/**
 * Adds one word to the stock; both success and limit-exceeded outcomes report the current count.
 */
data class AddCalriLioMutation(
    val wordId: String,
) : z_2<AddCalriLioMutation.Data> {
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
    ) : z_2.a_2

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

    override fun name() = "AddCalriLio"

    // Mutation document text
    override fun d() = document

    // Operation id (hash of the document)
    override fun c() = "29c213fa857c00d0629cba4e8d72963f875dc9b84597528b9b705e5bb8e8f363"

    // Adapter that reads the response data
    override fun b(): b_2<Data> = d_2.d(AddCalriLioMutationAdapter, false)

    // Writes the mutation variables
    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
    ) = WordIdInputAdapter3.toJson(writer, customScalarAdapters, this)
}
