package effects

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback

// written from its caller, app/quiz/ui/ResultScreen.kt's TestResultScreen, which plays it once when
// the test is passed: a haptic pulse.
@Composable
fun TestPassedEffect() {
    val haptic = LocalHapticFeedback.current
    SideEffect { haptic.performHapticFeedback(HapticFeedbackType.LongPress) }
}
