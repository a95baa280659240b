/*
 * Builds a word-study settings screen in Compose that holds none of the settings itself: each
 * value comes in as a parameter and each change goes out through a callback. The public entry puts
 * a full-size BoxWithConstraints around the screen, reports taps through onClearAll, and bridges
 * nested scrolling. It passes the remaining arguments to a private helper scoped to that box. The
 * helper keeps the only local state, which is a modal bottom sheet state and the section whose
 * sheet content is shown. It lays out one block for each study mode listed in questions, then a
 * speech block and an optional extra block, and some blocks open the shared sheet by choosing its
 * content before showing it.
 */
package app.worddetail.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import common.SettingHeader
import component.CardQuestionSetting
import component.ChoiceQuestionSetting
import component.ExtraSetting
import component.ModeSelectSheet
import component.SentenceQuestionSetting
import component.SpeechSetting
import component.SpeechSettingSheet
import extensions.backgroundColor
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.model.StudyMode as Question
import app.ixsanex.log.ExplanationDisplayMode

/**
 * Every argument except onClearAll is forwarded unchanged to the helper, and onClearAll is used
 * only by the tap detector on the outer box; any argument the caller omits takes the default
 * shown.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
public fun PrepareForLearnWordSettingDetailContent(
    showHint: Boolean = false,
    enabled: Boolean = false,
    hintCount: Int = 10,
    flag: Boolean = false,
    maxCount: Int = 10,
    sentence: Boolean = false,
    mode: ExplanationDisplayMode = ExplanationDisplayMode.ALL,
    selectedMode: ExplanationDisplayMode = ExplanationDisplayMode.ONLY_MISTAKE,
    index: Int = 0,
    autoPlay: Boolean = false,
    expanded: Boolean = false,
    speed: Float = 0.5f,
    pitch: Float = 0.5f,
    visible: Boolean = false,
    duration: Long = 0L,
    questions: List<Question> = emptyList(),
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    onTertiaryClick: () -> Unit = {},
    onExpandChange: (Boolean) -> Unit = {},
    onOpenSheet: () -> Unit = {},
    onCloseSheet: () -> Unit = {},
    onCancelSheet: () -> Unit = {},
    onDismissSheet: () -> Unit = {},
    onVisibilityChange: (Boolean) -> Unit = {},
    onBoxSelected: (ExplanationDisplayMode) -> Unit = {},
    onBoxDeselected: (ExplanationDisplayMode) -> Unit = {},
    onSwitchToggle: (Boolean) -> Unit = {},
    onScaleChanged: (Float) -> Unit = {},
    onOpacityChanged: (Float) -> Unit = {},
    onRetry: () -> Unit = {},
    onSaveDraft: () -> Unit = {},
    onSwipeDismiss: (Boolean) -> Unit = {},
    onClearAll: () -> Unit = {}
): Unit {

    // The Unit key installs the tap detector once and keeps it across recompositions, and the
    // interop connection lets this content join the nested scrolling of a surrounding Android View
    // hierarchy.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                detectTapGestures(onTap = { onClearAll() })
            }
            .nestedScroll(rememberNestedScrollInteropConnection())
    ) {
        // Because the helper is an extension on BoxWithConstraintsScope, it can only be called
        // inside a BoxWithConstraints like this one.
        PrepareForWordSettingDetailContentForDefault(
            showHint = showHint,
            hintCount = hintCount,
            flag = flag,
            maxCount = maxCount,
            sentence = sentence,
            mode = mode,
            selectedMode = selectedMode,
            index = index,
            autoPlay = autoPlay,
            expanded = expanded,
            speed = speed,
            pitch = pitch,
            visible = visible,
            duration = duration,
            questions = questions,
            enabled = enabled,
            onPrimaryClick = onPrimaryClick,
            onSecondaryClick = onSecondaryClick,
            onTertiaryClick = onTertiaryClick,
            onExpandChange = onExpandChange,
            onOpenSheet = onOpenSheet,
            onCloseSheet = onCloseSheet,
            onCancelSheet = onCancelSheet,
            onDismissSheet = onDismissSheet,
            onVisibilityChange = onVisibilityChange,
            onBoxSelected = onBoxSelected,
            onBoxDeselected = onBoxDeselected,
            onSwitchToggle = onSwitchToggle,
            onScaleChanged = onScaleChanged,
            onOpacityChanged = onOpacityChanged,
            onRetry = onRetry,
            onSaveDraft = onSaveDraft,
            onSwipeDismiss = onSwipeDismiss
        )
    }
}

/**
 * Lays out the settings sections and the one bottom sheet they share; the sheet's content is
 * chosen by bottomSheetType, and its visibility is held by bottomState.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BoxWithConstraintsScope.PrepareForWordSettingDetailContentForDefault(
    showHint: Boolean = false,
    hintCount: Int = 10,
    flag: Boolean = false,
    maxCount: Int = 10,
    sentence: Boolean = false,
    mode: ExplanationDisplayMode = ExplanationDisplayMode.ALL,
    selectedMode: ExplanationDisplayMode = ExplanationDisplayMode.ONLY_MISTAKE,
    index: Int = 0,
    autoPlay: Boolean = false,
    expanded: Boolean = false,
    speed: Float = 0.5f,
    pitch: Float = 0.5f,
    visible: Boolean = false,
    duration: Long = 0L,
    questions: List<Question> = emptyList(),
    enabled: Boolean = false,
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    onTertiaryClick: () -> Unit = {},
    onExpandChange: (Boolean) -> Unit = {},
    onOpenSheet: () -> Unit = {},
    onCloseSheet: () -> Unit = {},
    onCancelSheet: () -> Unit = {},
    onDismissSheet: () -> Unit = {},
    onVisibilityChange: (Boolean) -> Unit = {},
    onBoxSelected: (ExplanationDisplayMode) -> Unit = {},
    onBoxDeselected: (ExplanationDisplayMode) -> Unit = {},
    onSwitchToggle: (Boolean) -> Unit = {},
    onScaleChanged: (Float) -> Unit = {},
    onOpacityChanged: (Float) -> Unit = {},
    onRetry: () -> Unit = {},
    onSaveDraft: () -> Unit = {},
    onSwipeDismiss: (Boolean) -> Unit = {}
): Unit {

    // With skipHalfExpanded set, show() opens the sheet straight to full height, so it is either
    // Hidden or Expanded and never half open.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // Remembered across recompositions so the chosen sheet content stays the same while the sheet
    // animates; Sound is used until a section picks another.
    val bottomSheetType = remember {
        mutableStateOf<WordDetailSection>(WordDetailSection.Sound)
    }
    // show() and hide() are suspend functions, so each call is launched in this composition-bound
    // scope.
    val scope = rememberCoroutineScope()

    // Back closes the sheet while it is shown
    BackHandler(enabled = bottomState.isVisible) {
        // The visibility is checked again when back is pressed, so hide is only launched while the
        // sheet is still visible.
        if (bottomState.isVisible) {
            scope.launch {
                bottomState.hide()
            }
        }
    }

    // The effect restarts each time visibility flips and reports the new value, and it also runs
    // once on first composition, reporting false because the sheet starts Hidden.
    LaunchedEffect(bottomState.isVisible) {
        onSwipeDismiss(bottomState.isVisible)
    }

    ModalBottomSheetLayout(
        sheetContent = {
            when (bottomSheetType.value) {
                // Sentence shows the mode picker seeded with mode, and a pick is reported through
                // onBoxSelected; the middle lambda hides the sheet.
                WordDetailSection.Sentence -> ModeSelectSheet(
                    mode,
                    { scope.launch { bottomState.hide() } },
                    onBoxSelected
                )
                // WordMetadata reuses the same picker, seeded with selectedMode instead, and
                // reports the pick through onBoxDeselected.
                WordDetailSection.WordMetadata -> ModeSelectSheet(
                    selectedMode,
                    { scope.launch { bottomState.hide() } },
                    onBoxDeselected
                )
                // Sound shows the speech sheet with the same speed, pitch, visible and callbacks
                // that the inline SpeechSetting block receives.
                WordDetailSection.Sound -> SpeechSettingSheet(
                    speed,
                    pitch,
                    visible,
                    onSwitchToggle,
                    onScaleChanged,
                    onOpacityChanged
                ) {
                    // The trailing lambda hides the sheet from inside its content.
                    scope.launch { bottomState.hide() }
                }
            }
        },
        // Swallows taps on the background without a ripple
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {}
            )
            .backgroundColor(AppTheme.colors.background),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        // The header and the scrolling Column share this Box, so the Column's 60dp top padding
        // keeps the settings below the header.
        Box {
            // The header's back action is reported as onPrimaryClick; it does not close the sheet.
            SettingHeader(
                title = stringResource(R.string.prepare_word_setting_title),
                onBackClick = onPrimaryClick
            )
            // The padding comes before verticalScroll, so the margins stay fixed and only the
            // inner content scrolls.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 60.dp, end = 20.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(20.dp))
                // Sections appear in a fixed order, Choice, then Card, then Sentence, no matter
                // how questions is ordered, and each present section is followed by a 28dp gap.
                // For example, [SENTENCE, CHOICE] gives Choice, 28dp, Sentence, 28dp, and then the
                // speech block.
                if (questions.contains(Question.CHOICE)) {
                    ChoiceQuestionSetting(
                        hintCount = hintCount,
                        flag = flag,
                        selectedMode = selectedMode,
                        showHint = showHint,
                        enabled = enabled,
                        onSecondaryClick = onSecondaryClick,
                        onTertiaryClick = onTertiaryClick,
                        onExpandChange = onExpandChange,
                        onModeClick = {
                            scope.launch {
                                // The section is set before show() is awaited, so the sheet opens
                                // with the WordMetadata picker and not with whichever content was
                                // shown last.
                                bottomSheetType.value = WordDetailSection.WordMetadata
                                bottomState.show()
                            }
                        }
                    )
                    Spacer(modifier = Modifier.height(28.dp))
                }
                // Card settings never open the shared sheet, and their sheet events go straight to
                // the caller's onOpenSheet, onCloseSheet and onVisibilityChange.
                if (questions.contains(Question.CARD)) {
                    CardQuestionSetting(
                        maxCount = maxCount,
                        sentence = sentence,
                        onOpenSheet = onOpenSheet,
                        onCloseSheet = onCloseSheet,
                        onVisibilityChange = onVisibilityChange
                    )
                    Spacer(modifier = Modifier.height(28.dp))
                }
                // Shown only when questions contains SENTENCE; its mode button switches the sheet
                // to the Sentence picker.
                if (questions.contains(Question.SENTENCE)) {
                    SentenceQuestionSetting(
                        title = stringResource(R.string.sentence_question_setting_title),
                        mode = mode,
                        onModeClick = {
                            scope.launch {
                                // As with the Choice block, the content type changes first and the
                                // sheet opens afterwards.
                                bottomSheetType.value = WordDetailSection.Sentence
                                bottomState.show()
                            }
                        }
                    )
                    Spacer(modifier = Modifier.height(28.dp))
                }
                // The speech block is shown even when questions is empty, and its header is always
                // on.
                SpeechSetting(
                    showHeader = true,
                    index = index,
                    speed = speed,
                    pitch = pitch,
                    visible = visible,
                    onSwitchToggle = onSwitchToggle,
                    onScaleChanged = onScaleChanged,
                    onOpacityChanged = onOpacityChanged,
                    onRetry = onRetry,
                    onSaveDraft = onSaveDraft,
                    onSettingClick = {
                        scope.launch {
                            // Switches the sheet back to Sound, which restores the speech sheet
                            // after a mode picker was used.
                            bottomSheetType.value = WordDetailSection.Sound
                            bottomState.show()
                        }
                    }
                )
                // The extra block appears when either flag is true, and its 28dp gap appears with
                // it. When both flags are false, the speech block is followed directly by the 40dp
                // bottom spacer.
                if (autoPlay || expanded) {
                    Spacer(modifier = Modifier.height(28.dp))
                    ExtraSetting(
                        autoPlay = autoPlay,
                        expanded = expanded,
                        duration = duration,
                        onCancelSheet = onCancelSheet,
                        onDismissSheet = onDismissSheet
                    )
                }
                // Leaves 40dp below the last block at the end of the scroll.
                Spacer(modifier = Modifier.height(40.dp))
            }
        }
    }
}
