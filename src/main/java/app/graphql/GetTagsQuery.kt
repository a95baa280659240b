package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.BookTagsDataAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * タグ一覧
 *  本のタグ一覧を取得するクエリ
 */
class GetTagsQuery : Query<GetTagsQuery.Data> {

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "GetTags"

    override fun adapter(): Adapter<Data> = BookTagsDataAdapter.obj(false)

    override fun id(): String = "e176fb18a5372b761eb84f072277158bdbd9785a6b5ec4225643db566635fba2"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // 変数を持たないクエリなので書き込むものはない
    }

    override fun document(): String = queryText

    override fun equals(other: Any?): Boolean = other != null && this::class == other::class
    override fun hashCode() = this::class.hashCode()

    data class Data(
        // タグ一覧
        val bookTags: List<BookTag>
    ): Query.Data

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
