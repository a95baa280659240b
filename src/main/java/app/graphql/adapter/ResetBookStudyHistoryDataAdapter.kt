/*
 * Maps the data payload of the reset-book-study-history mutation, a single required Boolean, to
 * and from JSON.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Mutation
import app.graphql.ResetBookStudyHistoryMutation.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ResetBookStudyHistoryDataAdapter : Adapter<Data> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): Data {
        var resetBookStudyHistory: Boolean? = null

        // The labelled break leaves the loop as soon as selectName yields no index from
        // RESPONSE_KEYS. The value is then built after the loop, and if the key never appeared or
        // held null, !! throws NullPointerException.
        loop@while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> resetBookStudyHistory = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        return Data(
            resetBookStudyHistory!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Data,
    ) {
        // Writes the single pair into an object the caller has already opened.
        writer.name("resetBookStudyHistory")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.resetBookStudyHistory)
    }

    private val RESPONSE_KEYS = listOf(
        "resetBookStudyHistory"
    )
}
