/*
 * Writes the single bookId variable of ResetBookStudyHistoryMutation as a string into a request
 * object the caller has already opened. Decoding is not supported.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.ResetBookStudyHistoryMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ResetBookStudyHistoryBookIdVariablesAdapter : Adapter<ResetBookStudyHistoryMutation> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ResetBookStudyHistoryMutation {
        // Always throws IllegalStateException, so this adapter can only be used for writing.
        error("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ResetBookStudyHistoryMutation) {
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
    }
}
