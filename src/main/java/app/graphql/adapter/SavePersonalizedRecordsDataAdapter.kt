/*
 * Maps the result of SavePersonalizedStudiedRecordsMutation between JSON and its Data type. The
 * single field, savePersonalizedStudiedRecords, is a nested object parsed and written by
 * SuccessAdapter through obj(). fromJson gathers it in a loop keyed by FIELD_NAMES and then builds
 * Data. toJson writes the field name followed by the nested object.
 */
package app.graphql.adapter

import app.graphql.SavePersonalizedStudiedRecordsMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SavePersonalizedRecordsDataAdapter : Adapter<SavePersonalizedStudiedRecordsMutation.Data> {
    /**
     * The index returned by selectName must match the branch number in fromJson, so a field added
     * here needs a matching branch.
     */
    private val FIELD_NAMES = listOf("savePersonalizedStudiedRecords")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): SavePersonalizedStudiedRecordsMutation.Data {
        var savePersonalizedStudiedRecords: SavePersonalizedStudiedRecordsMutation.SavePersonalizedStudiedRecords? =
            null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> savePersonalizedStudiedRecords =
                    SuccessAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Throws a NullPointerException if the field never appeared in the object.
        return SavePersonalizedStudiedRecordsMutation.Data(savePersonalizedStudiedRecords = savePersonalizedStudiedRecords!!)
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SavePersonalizedStudiedRecordsMutation.Data
    ) {
        writer.name("savePersonalizedStudiedRecords")
        // The same obj() wrapper as in fromJson, so the nested object is written with its own
        // braces.
        SuccessAdapter.obj().toJson(writer, customScalarAdapters, value.savePersonalizedStudiedRecords)
    }
}
