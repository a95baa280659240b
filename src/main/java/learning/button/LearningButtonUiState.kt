/*
 * Holds one choice's number, text and flags, and derives its four colors from them on each read.
 * Every color getter checks isCorrect before isSelected, so a correct choice keeps correct colors
 * even when it is also selected. isAnswer is not read here and defaults to false.
 */
package learning.button

import androidx.compose.ui.graphics.Color
import link.prirovex.mikanandroid.compose.theme.*

data class LearningButtonUiState(
    val index: Int,
    val text: String,
    val isCorrect: Boolean,
    val isSelected: Boolean,
    val isAnswer: Boolean = false,
) {
    val backgroundColor: Color
        get() = when {
            isCorrect -> CorrectBackground
            isSelected -> SelectedColor
            else -> DefaultBackground
        }

    val borderColor: Color
        get() = when {
            isCorrect -> CorrectForeground
            isSelected -> PrimaryText
            else -> DefaultBorder
        }

    val textColor: Color
        get() = when {
            isCorrect -> CorrectForeground
            isSelected -> PrimaryText
            else -> DefaultText
        }

    // Unlike the other getters, the correct case and the plain case both give PrimaryText. Only a
    // selected choice that is not correct differs.
    val contentColor: Color
        get() = when {
            isCorrect -> PrimaryText
            isSelected -> SelectedColor
            else -> PrimaryText
        }

    companion object {
        /**
         * Returns four fixed states that cover every isCorrect/isSelected pair, all with isAnswer
         * false. The second has both flags true and a long text.
         */
        fun samples(): List<LearningButtonUiState> {
            return listOf(
                LearningButtonUiState(
                    index = 1,
                    text = "境界",
                    isCorrect = false,
                    isSelected = false,
                ),
                LearningButtonUiState(
                    index = 2,
                    text = "長いテキスト長いテキスト長いテキスト長いテキストisSelectedよりisCorrectが優先される",
                    isCorrect = true,
                    isSelected = true,
                ),
                LearningButtonUiState(
                    index = 3,
                    text = "正解",
                    isCorrect = true,
                    isSelected = false,
                ),
                LearningButtonUiState(
                    index = 4,
                    text = "不正解",
                    isCorrect = false,
                    isSelected = true,
                )
            )
        }
    }
}
