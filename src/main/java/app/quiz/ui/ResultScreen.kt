package app.quiz.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.learning.result.EvaluationResultHeaderUiState
import app.learning.result.MasterTestResult
import effects.TestPassedEffect

@Composable
fun TestResultScreen(
    modifier: Modifier = Modifier,
    uiState: EvaluationResultHeaderUiState,
    onClickNext: (MasterTestResult) -> Unit
) {
    // 合格したとき、一度だけ実行する
    // 画面回転後も状態が残るよう `rememberSaveable` で表示状態を覚えておいて、true のとき実行、実行後 false にする。
    var isVisible by rememberSaveable { mutableStateOf(true) }
    // The saved flag is cleared after composition is applied, so the effect runs once even after rotation.
    val showEffect = remember(uiState.testPassed) { uiState.testPassed && isVisible }
    if (showEffect) {
        TestPassedEffect()
        SideEffect { isVisible = false }
    }

    // The content is drawn on every pass, whether or not the effect ran.
    ResultContent(modifier, uiState, onClickNext)
}
