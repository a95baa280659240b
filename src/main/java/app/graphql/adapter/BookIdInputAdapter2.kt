package app.graphql.adapter

import app.graphql.AddFavoriteBookMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Serialises the variables of the add-favourite mutation; reading them back is not supported and
 * always throws.
 */
object BookIdInputAdapter2 : Adapter<AddFavoriteBookMutation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddFavoriteBookMutation {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddFavoriteBookMutation) {
        // bookId is the only variable written.
        writer.name("bookId")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
    }
}
