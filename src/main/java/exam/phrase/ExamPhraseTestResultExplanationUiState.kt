package exam.phrase

import app.ixsanex.log.AnswerResult

/**
 * 解説画面の状態
 */
data class ExamPhraseTestResultExplanationUiState(
    val questions: List<QuestionUiState> = emptyList(),
    val currentPage: Int = 0,
   val questionId: String = "",
   val questionUnitId: String = "",
   val sessionId: String = "",
) {

    /**
     * 選択肢の状態
     * @param answerStatus  解答の状態
     * @param title  選択肢のタイトル
     * @param englishContent  選択肢の英文
     * @param japaneseContent  選択肢の日本語訳
     */
    data class QuestionChoiceUiState(
        val answerStatus: AnswerResult,
        val title: String,
        val englishContent: String,
        val japaneseContent: String,
    )

    /**
     * 問題の状態
     */
    data class QuestionUiState(
        // 問題ID
        val id: String,
        // 問題タイトル
        val title: String,
        // 問題文のhtml
        val html: String,
        // 問題の解説
        val explanation: String,
        // 問題の選択肢一覧
        val choices: List<QuestionChoiceUiState>,
        // 音声URL
        val audioUrl: String,
        // 回答時間
        val answeredSeconds: String,
        // おすすめの回答時間
        val recommendAnsweredSeconds: String,
        // おすすめの回答時間との差
        val diffTime: String,
        // 回答時間の説明
        val caption: String,
        // 素早く解けたか？
        val isSolvedQuickly: Boolean,
        // 正解したか
       val isCorrect: Boolean,
    )

}
