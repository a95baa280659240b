/*
 * Writes the single inputs variable of SavePersonalizedWordFourChoicesStudiedRecordsMutation as
 * JSON; reading this type throws.
 */
package app.graphql.adapter

import app.adapter.StudyRangeAdapter
import app.graphql.SavePersonalizedWordFourChoicesStudiedRecordsMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object SavePersonalizedWordFourChoicesStudiedRecordsMutationAdapter :
    Adapter<SavePersonalizedWordFourChoicesStudiedRecordsMutation> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SavePersonalizedWordFourChoicesStudiedRecordsMutation {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SavePersonalizedWordFourChoicesStudiedRecordsMutation
    ) {
        writer.name("inputs")
        // obj() wraps StudyRangeAdapter so the inputs value is written between its own beginObject
        // and endObject, giving a nested JSON object under the inputs key rather than fields
        // spilled into the outer object.
        StudyRangeAdapter.obj().toJson(writer, customScalarAdapters, value.inputs)
    }
}
