package link.prirovex.mikanandroid.legacy.data.api.v2.response

import hb.c_2

/**
 * 単語詳細取得API用のレスポンス
 *
 * @property id 単語ID
 * @property word 単語
 * @property html 単語詳細のHTML
 */
data class WordDetailsResponse(
    @c_2("id")
    val id: Int,
    @c_2("name")
    val word: String,
    @c_2("html")
    val html: String,
)
