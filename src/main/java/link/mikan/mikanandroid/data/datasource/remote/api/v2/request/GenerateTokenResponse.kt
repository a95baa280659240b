package link.mikan.mikanandroid.data.datasource.remote.api.v2.request

/**
 * トークン生成のレスポンスを表すデータクラス。
 *
 * @property token 生成されたトークン
 */
data class GenerateTokenResponse(
    val token: String,
)
