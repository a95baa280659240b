/*
 * Decodes the payload of the save-generated-word-card-studied-records mutation into its list of
 * Word objects. Each element is read and written by IdProficiencyAdapter, wrapped in obj() and
 * list().
 */
package app.graphql.adapter

import app.graphql.SaveGeneratedWordCardStudiedRecordsMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object SaveGeneratedWordCardStudiedRecordsWordListAdapter: Adapter<SaveGeneratedWordCardStudiedRecordsMutation.SaveGeneratedWordCardStudiedRecordsPayload> {
    private val RESPONSE_NAMES = listOf("words")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveGeneratedWordCardStudiedRecordsMutation.SaveGeneratedWordCardStudiedRecordsPayload {
        var words: List<SaveGeneratedWordCardStudiedRecordsMutation.Word>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj().list() expects a JSON array of objects. No nullable() is applied, so a
                // null array or a null element fails instead of being skipped.
                0 -> words = IdProficiencyAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // words is required. A payload without the key throws NullPointerException at !!, while an
        // empty array gives an empty list.
        return SaveGeneratedWordCardStudiedRecordsMutation.SaveGeneratedWordCardStudiedRecordsPayload(
            words = words!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveGeneratedWordCardStudiedRecordsMutation.SaveGeneratedWordCardStudiedRecordsPayload
    ) {
        writer.name("words")
        IdProficiencyAdapter.obj().list().toJson(writer, customScalarAdapters, value.words)
    }
}
