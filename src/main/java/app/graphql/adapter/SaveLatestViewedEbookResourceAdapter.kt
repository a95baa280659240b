/*
 * Converts the data root of SaveLatestEbookResourceMutation, whose one field arrives under the
 * JSON key saveLatestViewedEbookResource and is stored in the Kotlin property saveResult.
 * UserEbookResourcesAdapter, wrapped in obj(), parses and writes the nested object.
 */
package app.graphql.adapter

import app.graphql.SaveLatestEbookResourceMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object SaveLatestViewedEbookResourceAdapter :
    Adapter<SaveLatestEbookResourceMutation.Data> {
    private val RESPONSE_NAMES = listOf(
        "saveLatestViewedEbookResource",
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveLatestEbookResourceMutation.Data {
        var saveLatestViewedEbookResource: SaveLatestEbookResourceMutation.SaveResult? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> saveLatestViewedEbookResource =
                    UserEbookResourcesAdapter.obj().fromJson(
                        reader,
                        customScalarAdapters
                    )
                else -> break
            }
        }
        // The key and the property names differ, so renaming either side means updating this
        // mapping and the one in toJson; a missing field makes the !! throw a
        // NullPointerException.
        return SaveLatestEbookResourceMutation.Data(
            saveResult = saveLatestViewedEbookResource!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveLatestEbookResourceMutation.Data
    ) {
        // The JSON key is written, not the property name, so the output matches what fromJson
        // expects.
        writer.name("saveLatestViewedEbookResource")
        UserEbookResourcesAdapter.obj().toJson(
            writer,
            customScalarAdapters,
            value.saveResult
        )
    }
}
