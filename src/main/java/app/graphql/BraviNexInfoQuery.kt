/*
 * Defines a GraphQL query with no variables that fetches the current braviNexInfo status. Apollo
 * serializes nothing, sends the document or its fixed id, and parses the reply into Data through
 * the info adapter. The nested BraviNexInfo keeps __typename, which names the concrete type the
 * server returned alongside the status.
 */
package app.graphql

import app.graphql.adapter.BraviNexInfoAdapter
import app.study.input.BraviNexStatus
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class BraviNexInfoQuery :
    Query<BraviNexInfoQuery.Data> {

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters
    ) {
        // This query has no variables
    }

    override fun adapter(): Adapter<Data> {
        return BraviNexInfoAdapter.obj()
    }

    override fun id(): String {
        return "994179e3a89b28408d08721bd57b583eefb8ea3a6cd914ba802465670f6a203a"
    }

    override fun document(): String {
        return text()
    }

    override fun equals(other: Any?): Boolean {
        // With no fields to compare, every BraviNexInfoQuery equals every other, so
        // BraviNexInfoQuery() == BraviNexInfoQuery() is true. Comparing exact classes, rather than
        // using an is check, keeps any other type from matching.
        return other != null && other::class == BraviNexInfoQuery::class
    }

    override fun hashCode(): Int {
        // Hashing the class gives the same hash to all instances, which is what equals above
        // requires.
        return BraviNexInfoQuery::class.hashCode()
    }

    override fun rootField() = operationRootField("Query")
    override fun name(): String {
        return "GetBraviNexInfoQuery"
    }

    data class Data(
        val braviNexInfo: BraviNexInfo,
    ) : Query.Data

    data class BraviNexInfo(
        val __typename: String,
        val status: BraviNexStatus,
        val onBraviNexInfoExecuting: OnBraviNexInfoExecuting?,
    )

    /**
     * This is filled only for the executing case. The progress value is a Double whose range is
     * not checked here.
     */
    data class OnBraviNexInfoExecuting(
        val progress: Double,
    )

    companion object {
        /**
         * The inline fragment means progress arrives only when the result's type is
         * BraviNexInfoExecuting; otherwise onBraviNexInfoExecuting stays null.
         */
        fun text() = "query GetBraviNexInfoQuery { " +
                "braviNexInfo " +
                "{ " +
                    "__typename " +
                    "status " +
                    "... on BraviNexInfoExecuting { " +
                        "progress " +
                    "} " +
                "} " +
            "}"
    }
}
