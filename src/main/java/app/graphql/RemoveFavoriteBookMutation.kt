/*
 * Describes a GraphQL mutation that removes one book from favorites by id and gets back only a
 * Boolean. BookIdVariablesAdapter writes bookId, and UnFavoriteBookDataAdapter reads the reply
 * into Data.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.BookIdVariablesAdapter
import app.graphql.adapter.UnFavoriteBookDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter

data class RemoveFavoriteBookMutation(
    val bookId: String,
) : Mutation<RemoveFavoriteBookMutation.Data> {

    override fun id(): String = "64bce45844d39c6227621dc6080042bce6d98c60595bef03deb8438d3b7fb121"
    override fun document(): String = Companion.document()
    override fun rootField() = operationRootField("Mutation")
    /**
     * Matches the operation name in document() exactly, including the lowercase first letter.
     */
    override fun name(): String = "removeFavoriteBookMutation"
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = BookIdVariablesAdapter.toJson(writer, customScalarAdapters, this)

    override fun adapter(): Adapter<Data> = UnFavoriteBookDataAdapter.obj(false)

    companion object {
        // The variable is called bookId, but the server argument is id. Because unFavoriteBook
        // returns a scalar, the operation has no selection set.
        fun document(): String = "mutation removeFavoriteBookMutation(${'$'}bookId: ID!) { unFavoriteBook(id: ${'$'}bookId) }"
    }

    data class Data(
        val unFavoriteBook: Boolean,
    ) : Mutation.Data
}
