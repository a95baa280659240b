package app.graphql

import app.graphql.adapter.BookTagsDataAdapter
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.g_2

/**
 * タグ一覧
 *  本のタグ一覧を取得するクエリ
 */
class GetTagsQuery : G_2<GetTagsQuery.Data> {

    override fun name(): String = "GetTags"

    override fun b(): b_2<Data> = d_2.d(BookTagsDataAdapter, false, 1, null)

    override fun c(): String = "e176fb18a5372b761eb84f072277158bdbd9785a6b5ec4225643db566635fba2"

    override fun a(writer: g_2, customScalarAdapters: q_2) {
        // 変数を持たないクエリなので書き込むものはない
    }

    override fun d(): String = queryText

    override fun equals(other: Any?): Boolean = other != null && this::class == other::class
    override fun hashCode() = this::class.hashCode()

    data class Data(
        // タグ一覧
        val bookTags: List<BookTag>
    ): G_2.a_2

    data class BookTag(
        // タグID
        val id: String,
        // タグ名
        val name: String
    )


    companion object {
        val queryText: String
            get() = "query GetTags { bookTags { id name } }"
    }
}
