/*
 * Draws a practice settings screen with two setting rows, and each row opens the same modal bottom
 * sheet with different content. A remembered StudyMode value picks what the sheet shows: the
 * explanation mode selector or the voice sliders. Each row sets that value before calling show, so
 * the sheet opens with the matching content. The sheet's visibility drives a back handler that
 * hides the sheet and an effect that reports visibility to the caller.
 */
package practice

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.book.ui.ActionRow
import app.ixsanex.log.ExplanationDisplayMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.brabebex.ModeSelector
import app.brabebex.ModeSettingItem
import setting.SoundSettingItem
import app.brabebex.renderVoiceSliders
import app.layout.bottomSheetBackground
import app.practice.StudyMode

/**
 * Every parameter has a default, so the function can be called with no arguments; both sliders
 * then start at 0.5 and the mode at ALL.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PrepareForLearnPracticeSettingDetailContent(
    explanationDisplayMode: ExplanationDisplayMode = ExplanationDisplayMode.ALL,
    seSliderValueStart: Float = 0.5f,
    pronounceSliderValueStart: Float = 0.5f,
    autoMode: Boolean = false,
    onModeChanged: (ExplanationDisplayMode) -> Unit = {},
    onAutoToggleChanged: (Boolean) -> Unit = {},
    onSeSliderChanged: (Float) -> Unit = {},
    onPronounceSliderChanged: (Float) -> Unit = {},
    onResetClicked: () -> Unit = {},
    onBottomSheetVisibleChanged: (Boolean) -> Unit = {}
) {
    // Setting skipHalfExpanded to true makes show() go straight from Hidden to fully expanded,
    // with no half-open stop.
    val bottomState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    // The Sound start value only decides what the hidden sheet composes at first, because each row
    // overwrites it before opening the sheet.
    val bottomSheetType: MutableState<StudyMode> = remember { mutableStateOf(StudyMode.Sound) }
    val scope: CoroutineScope = rememberCoroutineScope()
    // The handler is enabled only while the sheet is visible, so at other times a back press goes
    // to outer handlers.
    BackHandler(enabled = bottomState.isVisible) {
        hideSheetIfVisible(bottomState, scope)
    }

    // Report every change of the sheet's visibility to the caller
    LaunchedEffect(bottomState.isVisible) {
        // This also runs once on first composition and reports false, because the sheet starts
        // Hidden.
        onBottomSheetVisibleChanged(bottomState.isVisible)
    }

    ModalBottomSheetLayout(sheetContent = {
        when (bottomSheetType.value) {
            StudyMode.Practice -> {
                ModeSelector(
                    explanationDisplayMode,
                    onBackClick = { scope.launch { bottomState.hide() } },
                    onModeChange = onModeChanged,
                )
            }

            // In this branch onReset only hides the sheet; the caller's onResetClicked is wired to
            // the ActionRow instead.
            StudyMode.Sound -> renderVoiceSliders(
                seSliderValueStart,
                pronounceSliderValueStart,
                autoMode,
                onSeChange = onSeSliderChanged,
                onPronounceChange = onPronounceSliderChanged,
                onAutoToggle = onAutoToggleChanged,
                onReset = { scope.launch { bottomState.hide() } }
            )
        }
    },
        modifier = Modifier.fillMaxWidth().fillMaxHeight(0.95f).bottomSheetBackground(AppTheme.colors.background),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        // The Box stacks the Column over the ActionRow. The Column's 60 dp top padding keeps its
        // items below the row.
        Box {
            ActionRow(
                stringResource(R.string.prepare_practice_setting_title),
                onClick = onResetClicked
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 60.dp, end = 20.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(20.dp))
                ModeSettingItem(
                    title = stringResource(R.string.explanation_display_mode_title),
                    mode = explanationDisplayMode,
                    onClick = {
                        scope.launch {
                            // The type is written before show() in the same coroutine, so the
                            // sheet already holds the mode selector when it expands.
                            bottomSheetType.value = StudyMode.Practice
                            bottomState.show()
                        }
                    }
                )
                Spacer(modifier = Modifier.height(28.dp))
                SoundSettingItem {
                    scope.launch {
                        // This mirrors the mode row: switch the sheet to the sound sliders first,
                        // then expand it.
                        bottomSheetType.value = StudyMode.Sound
                        bottomState.show()
                    }
                }
                Spacer(modifier = Modifier.height(40.dp))
            }
        }
    }
}

/**
 * The helper launches hide only when the sheet is visible, so calling it on a hidden sheet starts
 * no coroutine.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun hideSheetIfVisible(bottomState: ModalBottomSheetState, scope: CoroutineScope) {
    if (bottomState.isVisible) {
        scope.launch {
            bottomState.hide()
        }
    }
}
