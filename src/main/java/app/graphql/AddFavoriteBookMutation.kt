/*
 * Defines the GraphQL mutation that marks one book as a favorite. Apollo writes the bookId
 * variable through the input adapter, sends the document from text() or the fixed id, and parses
 * the reply into Data, whose favoriteBook flag is the server's boolean result.
 */
package app.graphql

import app.graphql.adapter.AddFavoriteBookBookIdInputAdapter
import app.graphql.adapter.FavoriteBookAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class AddFavoriteBookMutation(
    val bookId: String,
) : Mutation<AddFavoriteBookMutation.Data> {

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // The whole mutation is passed in, so the adapter reads bookId from it and writes it under
        // the variable name the document declares.
        AddFavoriteBookBookIdInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> {
        return FavoriteBookAdapter.obj()
    }

    override fun id(): String {
        return "14051d3917a93d4492d6d6744d96670fe9728129e6a61380b29afb0d77a5b8de"
    }

    override fun document(): String {
        return text()
    }

    override fun rootField() = operationRootField("Mutation")
    override fun name(): String {
        return "addFavoriteBookMutation"
    }

    data class Data(
        val favoriteBook: Boolean,
    ) : Mutation.Data

    companion object {
        fun text() = "mutation addFavoriteBookMutation(\$bookId: ID!) { " +
                "favoriteBook(id: \$bookId) " +
            "}"
    }
}
