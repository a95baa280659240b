package app.quiz.layout

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// written from its caller, the proficiency report (app/quiz/ui/
// QuestionResultHeaderProficiencyReportContent.kt): the report's image size and how far its comment
// label starts from the image, by the screen's width (narrow phones, phones, tablets).
enum class ScreenSize(val imageSize: Dp, val labelStartPadding: Dp) {
    Small(64.dp, 72.dp),
    Medium(80.dp, 88.dp),
    Large(96.dp, 104.dp);

    companion object {
        fun from(screenWidth: Dp): ScreenSize = when {
            screenWidth < 360.dp -> Small
            screenWidth < 600.dp -> Medium
            else -> Large
        }
    }
}
