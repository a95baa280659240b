package link.mikan.mikanandroid.data.datasource.remote.api.v2.request

import com.google.gson.annotations.SerializedName
import link.prirovex.mikanandroid.data.api.v2.response.CategoryRank

/**
 * カテゴリランクのリストを持つリクエストのデータクラス。
 *
 * @property categoryRanks カテゴリランクのリスト
 */
data class CategoryRanksRequest(
    @SerializedName("category_ranks")
    val categoryRanks: List<CategoryRank>,
)
