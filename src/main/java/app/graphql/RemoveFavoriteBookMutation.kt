package app.graphql

import app.graphql.adapter.BookIdVariablesAdapter
import app.graphql.adapter.UnFavoriteBookDataAdapter
import f4.b_2
import f4.d_2
import f4.q_2
import f4.z_2
import j4.g_2

data class RemoveFavoriteBookMutation(
    val bookId: String,
) : z_2<RemoveFavoriteBookMutation.Data> {

    override fun c(): String = "64bce45844d39c6227621dc6080042bce6d98c60595bef03deb8438d3b7fb121"
    override fun d(): String = document()
    /**
     * This lowercase name must match the operation name in document() exactly.
     */
    override fun name(): String = "removeFavoriteBookMutation"
    override fun a(writer: g_2, customScalarAdapters: q_2) = BookIdVariablesAdapter.toJson(writer, customScalarAdapters, this)

    override fun b(): b_2<Data> = d_2.d(UnFavoriteBookDataAdapter, false, 1, null)

    companion object {
        fun document(): String = "mutation removeFavoriteBookMutation(${'$'}bookId: ID!) { unFavoriteBook(id: ${'$'}bookId) }"
    }

    /**
     * unFavoriteBook has no selection set in the document, so the response is a bare Boolean.
     */
    data class Data(
        val unFavoriteBook: Boolean,
    ) : z_2.a_2
}
