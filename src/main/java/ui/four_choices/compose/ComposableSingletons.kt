/*
 * Holds four composable lambdas as fields of one object, so each lambda is built once and the same
 * instance is reused. The first two draw the option image. The last two render QuizScreen and
 * CompactQuizScreen with a fixed FourChoicesUiState, a default FourChoicesProgressUiState and
 * callbacks that do nothing.
 */
package ui.four_choices.compose

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.DrawableIds
import learning.button.LearningButtonUiState
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesUiState
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesProgressUiState
import onboarding.ui.DialogType

internal object ComposableSingletons {
    /**
     * Default content slot of OptionItem; a null contentDescription leaves the image out of
     * accessibility announcements.
     */
    val lambda1: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = DrawableIds.optionImage),
            contentDescription = null,
        )
    }
    /**
     * Same body as lambda1, kept as a separate instance.
     */
    val lambda2: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = DrawableIds.optionImage),
            contentDescription = null,
        )
    }
    /**
     * Sample state for QuizScreen. It has progressText "3 / 10", the question with a blank line
     * before its second line, the red sheet shown, the loading indicator and streak text hidden,
     * and buttons disabled. Every callback, including the trailing content lambda, is empty.
     */
    val lambda3: @Composable () -> Unit = {
        QuizScreen(
            uiState = FourChoicesUiState(
                resultImageResId = DrawableIds.resultImage,
                valuationImageResId = DrawableIds.valuationImage,
                learningButtonsUiData = LearningButtonUiState.defaultList(),
                dialogType = DialogType.None,
                isVisibleContinuousCorrectText = false,
                continuousCorrectText = "2問連続正解中",
                isVisibleLoading = false,
                progressText = "3 / 10",
                isVisibleQuestionText = true,
                questionText = "I lie still and then (   ) " +
                        "into a queer existence in a dream.\n\n" +
                        "私は静かに横たわり，夢の中の奇妙な生活へとさまよい入る。",
                isVisibleRedSheet = true,
                buttonEnabled = false
            ),
            progressUiState = FourChoicesProgressUiState(),
            onClick = {},
            onClickClose = {},
            onClickMediaControl = { _, _ -> },
            onClickQuestionText = {},
            onClickReportButton = {},
            onClickSubscribePlan = {}
        ) {}
    }
    /**
     * Same state as lambda3 except for a shorter questionText, passed to CompactQuizScreen instead
     * of QuizScreen.
     */
    val lambda4: @Composable () -> Unit = {
        CompactQuizScreen(
            uiState = FourChoicesUiState(
                resultImageResId = DrawableIds.resultImage,
                valuationImageResId = DrawableIds.valuationImage,
                learningButtonsUiData = LearningButtonUiState.defaultList(),
                dialogType = DialogType.None,
                isVisibleContinuousCorrectText = false,
                continuousCorrectText = "2問連続正解中",
                isVisibleLoading = false,
                progressText = "3 / 10",
                isVisibleQuestionText = true,
                questionText = "I lie still and then",
                isVisibleRedSheet = true,
                buttonEnabled = false
            ),
            progressUiState = FourChoicesProgressUiState(),
            onClick = {},
            onClickClose = {},
            onClickMediaControl = { _, _ -> },
            onClickQuestionText = {},
            onClickReportButton = {},
            onClickSubscribePlan = {}
        ) {}
    }
}
