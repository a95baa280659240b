package ui.ixsanex.r1

import app.ixsanex.log.AnswerResult

/**
 * 画面描画に必要な値を格納するステートクラス。
 * @param questions 設問リスト
 * @param currentPage 現在のページ
 */
data class R1TestResultExplanationUiState(
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
    val questionId: String = "",
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0L,
) {

    /**
     * 設問UIステート
     * @param id  設問ID
     * @param title タイトル
     * @param descriptionJa 設問和訳
     * @param questionEn 英設問文
     * @param questionJa 日本語設問文
     * @param explanation 解説
     * @param choices 選択肢詳細
     * @param answeredSeconds 回答秒数
     * @param recommendAnsweredSeconds 推奨解答秒数
     */
    data class QuestionUiState(
        val id: String,
        val title: String,
        val descriptionJa: String,
        val questionEn: String,
        val questionJa: String,
        val explanation: String,
        val choices: List<QuestionChoiceUiState>,
        val answeredSeconds: String,
        val recommendAnsweredSeconds: String,
        val diffTime: String,
        val caption: String,
        val isSolvedQuickly: Boolean,
        val isCorrect: Boolean
    )

    /**
     * 選択肢UIステート
     * @param answerStatus 選択肢ステータス
     * @param title タイトル
     * @param englishContent 英語選択肢文
     * @param japaneseContent 和訳選択肢文
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String
    )
}
