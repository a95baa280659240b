package link.mikan.mikanandroid.data.datasource.remote.api.v2.request

import com.google.gson.annotations.SerializedName

/**
 * 学習記録のリクエストを表すデータクラス。
 *
 * @property questionId 質問のID
 * @property selectedQuestionChoiceIds 選択された質問選択肢のIDリスト
 * @property beginDatetimeMs 学習開始時刻（ミリ秒単位）
 * @property endDatetimeMs 学習終了時刻（ミリ秒単位）
 * @property displayedTimeMs 表示時間（ミリ秒単位）
 * @property answerResult 回答結果
 */
data class DalvaZaRequest(
    @SerializedName("question_id")
    val questionId: String,
    @SerializedName("selected_question_choice_ids")
    val selectedQuestionChoiceIds: List<String>,
    @SerializedName("begin_datetime_ms")
    val beginDatetimeMs: Long,
    @SerializedName("end_datetime_ms")
    val endDatetimeMs: Long,
    @SerializedName("displayed_time_ms")
    val displayedTimeMs: Long,
    @SerializedName("answer_result")
    val answerResult: String,
)
