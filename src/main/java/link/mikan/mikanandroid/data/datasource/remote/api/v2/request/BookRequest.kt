package link.mikan.mikanandroid.data.datasource.remote.api.v2.request

import com.google.gson.annotations.SerializedName

/**
 * 書籍のリクエストを表すデータクラス。
 *
 * @property masterStatus 書籍のマスターステータス
 */
data class BookRequest(
    @SerializedName("master_status")
    val masterStatus: String,
)
