package personalize.toeic.part5

import androidx.compose.material.BottomSheetValue

/**
 * TOEIC Part5結果モーダルのUiState
 *
 * @property questionCorrectCount 問題文の正解件数
 * @property questionTotalCount 問題文の合計件数
 * @property questionResultMessage 問題文の正解状況のメッセージ
 * @property bottomSheetValue 詳細シートの開閉状態
 * @property testResultItems 結果の詳細項目
 * @property questionUnitId QuestionUnitドキュメントのID
 * @property sessionId 1学習単位のID
 * @property screenLaunchedAt 画面表示時刻-エポックミリ秒
 */
data class PersonalizeToeicPart5TestResultUiState(
    val questionCorrectCount: Int = 0,
    val questionTotalCount: Int = 0,
    val questionResultMessage: String = "",
    val bottomSheetValue: BottomSheetValue = BottomSheetValue.Collapsed,
    val testResultItems: List<TestResultItemUiState> = emptyList(),
    val questionUnitId: String = "",
    val sessionId: String = "",
    val screenLaunchedAt: Long = 0,
)
