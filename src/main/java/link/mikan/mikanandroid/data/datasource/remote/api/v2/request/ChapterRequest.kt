package link.mikan.mikanandroid.data.datasource.remote.api.v2.request

import com.google.gson.annotations.SerializedName

/**
 * チャプターのリクエストを表すデータクラス。
 *
 * @property masterStatus チャプターのマスターステータス
 */
data class ChapterRequest(
    @SerializedName("master_status")
    val masterStatus: String,
)
