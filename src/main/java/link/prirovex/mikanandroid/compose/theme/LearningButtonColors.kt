package link.prirovex.mikanandroid.compose.theme

import androidx.compose.ui.graphics.Color

// the answer button colours of the four-choice questions (learning.button.LearningButtonUiState)
val CorrectBackground: Color = Color(0xFFE3F6E8)
val CorrectForeground: Color = Color(0xFF1E8E3E)
val DefaultBackground: Color = Color(0xFFFFFFFF)
val DefaultBorder: Color = Color(0xFFD0D0D0)
val DefaultText: Color = Color(0xFF333333)
