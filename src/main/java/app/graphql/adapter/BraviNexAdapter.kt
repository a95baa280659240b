/*
 * Converts the ExecuteBraviNex object of a GraphQL response between JSON and its Kotlin class.
 * fromJson reads __typename and status by their position in RESPONSE_NAMES, then uses the type
 * name to decide whether the BraviNexInfoExecuting fragment applies; if it does, the reader is
 * rewound and ProgressDoubleAdapter reads that same object. toJson writes both fields and, only
 * when the fragment is set, lets ProgressDoubleAdapter add its fields to the same open object.
 */
package app.graphql.adapter

import app.adapter.SlugScalarAdapter
import app.graphql.ExecuteBraviNexMutation.ExecuteBraviNex
import app.graphql.ExecuteBraviNexMutation.OnBraviNexInfoExecuting
import app.study.input.BraviNexStatus
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

/**
 * Reads ExecuteBraviNex together with an optional fragment that applies only to
 * BraviNexInfoExecuting.
 */
object BraviNexAdapter : Adapter<ExecuteBraviNex> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): ExecuteBraviNex {
        var typename: String? = null
        var status: BraviNexStatus? = null
        var onBraviNexInfoExecuting: OnBraviNexInfoExecuting? = null
        while (true) {
            // Index 0 is __typename and 1 is status, matching the order in RESPONSE_NAMES; any
            // other result from selectName ends the field loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> status = SlugScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> {
                    // The fragment condition is evaluated against the type name, so reading cannot
                    // go on without it.
                    if (typename == null) {
                        throw IllegalStateException("__typename was not found")
                    }
                    if (possibleTypes("BraviNexInfoExecuting").evaluate(
                            customScalarAdapters.adapterContext.variables(), typename,
                            customScalarAdapters.adapterContext, null
                        )) {
                        // the fragment is read from the start of the same object
                        reader.rewind()
                        onBraviNexInfoExecuting = ProgressDoubleAdapter.fromJson(reader,
                            customScalarAdapters
                        )
                    }
                    break
                }
            }
        }

        // A status key that never appeared leaves status null, and status!! then throws.
        return ExecuteBraviNex(
            typename!!,
            status!!,
            onBraviNexInfoExecuting
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ExecuteBraviNex
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("status")
        SlugScalarAdapter.toJson(writer, customScalarAdapters, value.status)
        if (value.onBraviNexInfoExecuting != null) {
            ProgressDoubleAdapter.toJson(writer, customScalarAdapters, value.onBraviNexInfoExecuting)
        }
    }

    private val RESPONSE_NAMES = listOf("__typename", "status")
}
