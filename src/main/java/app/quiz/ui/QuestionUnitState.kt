package app.quiz.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// written from its caller, QuestionResultHeader: the space above the header's large
// contents (the proficiency report and the total review declaration).
object QuestionUnitState {
    fun getUnitHeight(): Dp = 24.dp
}
