package personalize.toeic.part5

import ui.toeic.part5.ToeicAnswerResult

/**
 * TOEIC Part5問題単位のUiState
 *
 * @property id ドキュメントID
 * @property orderNumber 順番番号
 * @property toeicPart5TestResultType 正否フラグ
 * @property beginTimeInMillis 挑戦開始のタイムスタンプ
 * @property questions 問題文
 */
data class PersonalizeToeicPart5QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val toeicPart5TestResultType: ToeicAnswerResult = ToeicAnswerResult.NONE,
    val beginTimeInMillis: Long = 0,
    val questions: List<PersonalizeToeicPart5QuestionUiState> = emptyList()
)
