package app.graphql

import app.graphql.adapter.AddGeneratedChapterAdapter
import app.graphql.adapter.BookInputAdapter
import f4.b_2
import f4.d_2
import f4.q_2
import f4.z_2
import j4.g_2

/**
 * bookId and name map to the required ID! and String! variables in the document, so neither may be
 * null.
 */
data class AddGeneratedChapterMutation(
    val bookId: String,
    val name: String,
) : z_2<AddGeneratedChapterMutation.Data> {

    override fun c(): String = "74cfacc98e01f256163e47ff65d903f2fb241d3e05258719a07c22d6f393730f"
    override fun d(): String = document()
    override fun name(): String = "AddGeneratedChapter"
    override fun a(writer: g_2, customScalarAdapters: q_2) = BookInputAdapter.toJson(writer, customScalarAdapters, this)

    override fun b(): b_2<Data> = d_2.d(AddGeneratedChapterAdapter, false, 1, null)

    companion object {
        // The ${'$'} escapes keep the GraphQL variable markers literal. Only the new chapter's id
        // is selected.
        fun document(): String = "mutation AddGeneratedChapter(${'$'}bookId: ID!, ${'$'}name: String!) { addGeneratedChapter(bookId: ${'$'}bookId, name: ${'$'}name) { chapter { id } } }"
    }

    data class Data(
        val addGeneratedChapter: AddGeneratedChapter,
    ) : z_2.a_2

    data class AddGeneratedChapter(
        val chapter: Chapter,
    )

    /**
     * Chapter holds only the id, because that is the only field the document selects.
     */
    data class Chapter(
        val id: String,
    )
}
