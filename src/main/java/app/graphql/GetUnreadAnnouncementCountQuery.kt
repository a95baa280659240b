package app.graphql

import app.graphql.adapter.UnreadAnnouncementCountAdapter
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.g_2

/**
 * アナウンス未読数取得
 */
class GetUnreadAnnouncementCountQuery : G_2<GetUnreadAnnouncementCountQuery.Data> {

    override fun name(): String = "GetUnreadAnnouncementCountQuery"

    override fun b(): b_2<Data> = d_2.d(UnreadAnnouncementCountAdapter, false, 1, null)

    override fun c(): String = "94a08fb8f24593875ef73c0f311cab03ce339b7ad9a1a44c70083aa2fc725a3d"

    override fun a(writer: g_2, customScalarAdapters: q_2) {
        // 変数を持たないクエリなので書き込むものはない
    }

    override fun d(): String = queryText

    override fun equals(other: Any?): Boolean = other != null && this::class == other::class
    override fun hashCode() = this::class.hashCode()

    data class Data(
        // アナウンスの未読数
        val unreadAnnouncementCount: Int
    ): G_2.a_2

    companion object {
        val queryText: String
            get() = "query GetUnreadAnnouncementCountQuery { unreadAnnouncementCount }"
    }
}
