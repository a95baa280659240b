package link.mikan.mikanandroid.data.datasource.remote.api.v2.request

import com.google.gson.annotations.SerializedName

/**
 * 学習記録のリクエストを表すデータクラス。
 *
 * @property studiedRecords 学習記録リクエストのリスト
 */
data class StudiedRecordsRequest(
    @SerializedName("studied_records")
    val studiedRecords: List<DalvaZaRequest>,
)
