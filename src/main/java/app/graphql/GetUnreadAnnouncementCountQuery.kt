package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.UnreadAnnouncementCountAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * アナウンス未読数取得
 */
class GetUnreadAnnouncementCountQuery : Query<GetUnreadAnnouncementCountQuery.Data> {

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "GetUnreadAnnouncementCountQuery"

    override fun adapter(): Adapter<Data> = UnreadAnnouncementCountAdapter.obj(false)

    override fun id(): String = "94a08fb8f24593875ef73c0f311cab03ce339b7ad9a1a44c70083aa2fc725a3d"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // 変数を持たないクエリなので書き込むものはない
    }

    override fun document(): String = queryText

    override fun equals(other: Any?): Boolean = other != null && this::class == other::class
    override fun hashCode() = this::class.hashCode()

    data class Data(
        // アナウンスの未読数
        val unreadAnnouncementCount: Int
    ): Query.Data

    companion object {
        val queryText: String
            get() = "query GetUnreadAnnouncementCountQuery { unreadAnnouncementCount }"
    }
}
