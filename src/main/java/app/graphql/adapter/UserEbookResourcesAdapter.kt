/*
 * Reads and writes the SaveResult payload of the SaveLatestEbookResource mutation. Its one field,
 * userEbookResources, is an array of objects, and each element is handled by EbookPageAdapter.
 */
package app.graphql.adapter

import app.graphql.SaveLatestEbookResourceMutation.UserEbookResource
import app.graphql.SaveLatestEbookResourceMutation.SaveResult
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UserEbookResourcesAdapter : Adapter<SaveResult> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SaveResult {
        var userEbookResources: List<UserEbookResource>? = null

        // Runs while the next matched key is userEbookResources. A repeated key replaces the
        // earlier list.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            userEbookResources =
                EbookPageAdapter.obj().list().fromJson(reader, customScalarAdapters)
        }

        // If userEbookResources never appeared, the variable is null and the !! throws
        // NullPointerException instead of returning an empty list.
        return SaveResult(userEbookResources = userEbookResources!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveResult,
    ) {
        writer.name("userEbookResources")
        // The obj() and list() wrappers match fromJson, so each element gets its own braces inside
        // one array.
        EbookPageAdapter.obj().list()
            .toJson(writer, customScalarAdapters, value.userEbookResources)
    }

    private val RESPONSE_NAMES: List<String> = listOf("userEbookResources")
}
