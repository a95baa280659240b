/*
 * Reads and writes the Data of RemoveFavoriteBookMutation, which holds one required Boolean,
 * unFavoriteBook. fromJson loops until the reader has no listed field left and then builds the
 * Data, and toJson writes the single key.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import app.graphql.RemoveFavoriteBookMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [RemoveFavoriteBookMutation.Data] for Apollo */
object UnFavoriteBookDataAdapter : Adapter<RemoveFavoriteBookMutation.Data> {
    private val FIELD_NAMES =
        listOf(
            "unFavoriteBook",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): RemoveFavoriteBookMutation.Data {
        var unFavoriteBook: Boolean? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // The key is required: the value is forced with !! below, so a missing
                // unFavoriteBook throws NullPointerException instead of defaulting to false.
                0 -> unFavoriteBook = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else ->
                    return RemoveFavoriteBookMutation.Data(
                        unFavoriteBook = unFavoriteBook!!,
                    )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RemoveFavoriteBookMutation.Data,
    ) {
        writer.name("unFavoriteBook")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.unFavoriteBook)
    }
}
