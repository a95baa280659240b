/*
 * Shows a study-preparation flow as a two-destination navigation graph. The "prepare" destination
 * is the start; its settings action navigates to "setting_detail" inside this graph. Both routes
 * are plain string literals, so renaming one means changing the NavHost start, the composable
 * route and the navigate call together. The prepare destination reads the separate parameters,
 * while the detail destination reads nearly all values from uiState, so the caller must keep the
 * two in step. The navController defaults to one remembered here, but a caller can pass its own to
 * drive navigation from outside.
 */
package app.worddetail.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.ixsanex.log.ExplanationDisplayMode
import app.model.RememberLevel
import app.model.StudyFormat
import app.model.StudyMode
import app.model.StudyType
import app.study.input.SubscriptionStatus
import link.prirovex.mikanandroid.ui.subscribe.isFree

/**
 * Every parameter has a default, so the function can be called with none. Some callbacks
 * (onOpenSettings, onRetry, onConfirm and others) reach the detail content under differently named
 * slots, so tracing a callback means reading the mapping in the detail destination rather than
 * matching names.
 */
@Composable
fun PrepareScreen(
    id: Int = 1,
    title: String = "",
    choiceTime: Int = 0,
    cardTime: Int = 0,
    pronounceVolume: Int = 0,
    seVolume: Int = 0,
    count: Int = 0,
    studiedTime: Int = 0,
    autoSetting: Boolean = false,
    showBrabeBex: Boolean = false,
    showMetadataSettings: Boolean = false,
    autoShowMean: Boolean = false,
    subscription: SubscriptionStatus = SubscriptionStatus.free,
    mannerModeEnabled: Boolean = false,
    audio: RememberLevel = RememberLevel.OMAKASE,
    mode: StudyMode = StudyMode.CHOICE,
    format: StudyFormat = StudyFormat.EN_TO_JA,
    types: List<StudyType> = emptyList(),
    navController: NavHostController = rememberNavController(),
    uiState: WordSettingDetailUiState = WordSettingDetailUiState(),
    redSheetEnabled: Boolean = false,
    wordMetadataAutoSetting: Boolean = false,
    showDalsaRex: Boolean = false,
    onNavigateToDetail: () -> Unit = {},
    onModeChanged: (StudyMode) -> Unit = {},
    onFilterChanged: (RememberLevel) -> Unit = {},
    onLanguageChanged: (StudyFormat) -> Unit = {},
    onAddCard: () -> Unit = {},
    onSaveClick: () -> Unit = {},
    onAutoPlayChanged: (Boolean) -> Unit = {},
    onOpenSettings: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onRetry: () -> Unit = {},
    onShowHintChanged: (Boolean) -> Unit = {},
    onItemSelected: (ExplanationDisplayMode) -> Unit = {},
    onItemLongPressed: (ExplanationDisplayMode) -> Unit = {},
    onToggleFlag: (Boolean) -> Unit = {},
    onFontScaleChanged: (Float) -> Unit = {},
    onSpacingChanged: (Float) -> Unit = {},
    onRemoveCard: () -> Unit = {},
    onStart: () -> Unit = {},
    onReviewToggle: (Boolean) -> Unit = {},
    onSkip: () -> Unit = {},
    onCancel: () -> Unit = {},
) {
    // The start route must equal one of the composable routes below, or the host has no
    // destination to show first.
    NavHost(navController = navController, startDestination = "prepare") {
        // Entry shown first. Its back stack entry stays below "setting_detail" while the detail
        // screen is open.
        composable("prepare") {
            // openSettings is not bound to onOpenSettings. It navigates to "setting_detail", which
            // pushes a second entry. onAddCard, onSaveClick and the other detail-only callbacks
            // are not used on this destination.
            ProficiencySection.Content(
                id = id,
                title = title,
                choiceTime = choiceTime,
                cardTime = cardTime,
                pronounceVolume = pronounceVolume,
                seVolume = seVolume,
                count = count,
                studiedTime = studiedTime,
                autoSetting = autoSetting,
                showBrabeBex = showBrabeBex,
                showDalsaRex = showDalsaRex,
                showMetadataSettings = showMetadataSettings,
                autoShowMean = autoShowMean,
                subscription = subscription,
                audio = audio,
                mode = mode,
                format = format,
                types = types,
                mannerModeEnabled = mannerModeEnabled,
                redSheetEnabled = redSheetEnabled,
                wordMetadataAutoSetting = wordMetadataAutoSetting,
                navigateToDetail = onNavigateToDetail,
                modeChanged = onModeChanged,
                filterChanged = onFilterChanged,
                languageChanged = onLanguageChanged,
                openSettings = { navController.navigate("setting_detail") },
                skip = onSkip,
            )
        }
        // In the shown code this destination is reached from the prepare destination's
        // openSettings.
        composable("setting_detail") {
            // The remember has no keys, so the mode list is worked out once while this entry stays
            // composed; later changes to showBrabeBex or autoShowMean do not update it until the
            // entry is recreated.
            val modes = remember {
                // Branch order matters: showBrabeBex wins over autoShowMean, so when both are
                // true only CARD is offered.
                when {
                    // With showBrabeBex on, CARD is the only mode offered here.
                    showBrabeBex -> listOf(StudyMode.CARD)
                    // SENTENCE is only offered when autoShowMean is true and showBrabeBex is
                    // false.
                    autoShowMean -> listOf(
                        StudyMode.CHOICE,
                        StudyMode.CARD,
                        StudyMode.SENTENCE,
                    )
                    else -> listOf(StudyMode.CHOICE, StudyMode.CARD)
                }
            }
            // showHint is the one value taken from subscription rather than uiState. The other
            // values come from uiState fields, even where a matching parameter such as
            // showBrabeBex exists. The questions list comes from the remembered modes above.
            // onPrimaryClick pops only when previousBackStackEntry is non-null. For example, after
            // prepare leads to setting_detail the stack holds two entries, so the click returns to
            // prepare. If this entry were alone on the stack, the click does nothing instead of
            // popping the last entry and leaving the host empty. The remaining callbacks pass
            // straight through; onRetry here receives onRemoveCard and onSaveDraft receives
            // onStart.
            PrepareForLearnWordSettingDetailContent(
                showHint = subscription.isFree,
                enabled = uiState.isShowMetadataSettings,
                hintCount = uiState.currentChoiceTime,
                flag = uiState.currentRedSheetEnabled,
                maxCount = uiState.currentCardTime,
                sentence = uiState.currentAutoShowMean,
                mode = uiState.currentAutoSetting,
                selectedMode = uiState.currentWordMetadataAutoSetting,
                index = uiState.currentCount,
                autoPlay = uiState.isShowDalsaRex,
                expanded = uiState.isShowBrabeBex,
                speed = uiState.currentSeVolume,
                pitch = uiState.currentPronounceVolume,
                visible = uiState.currentMannerModeEnabled,
                duration = uiState.totalStudiedTimeForBrabeBex,
                questions = modes,
                onPrimaryClick = { if (navController.previousBackStackEntry != null) navController.popBackStack() },
                onSecondaryClick = onAddCard,
                onTertiaryClick = onSaveClick,
                onExpandChange = onAutoPlayChanged,
                onOpenSheet = onOpenSettings,
                onCloseSheet = onDismiss,
                onCancelSheet = onConfirm,
                onDismissSheet = onRetry,
                onVisibilityChange = onShowHintChanged,
                onBoxSelected = onItemSelected,
                onBoxDeselected = onItemLongPressed,
                onSwitchToggle = onToggleFlag,
                onScaleChanged = onFontScaleChanged,
                onOpacityChanged = onSpacingChanged,
                onRetry = onRemoveCard,
                onSaveDraft = onStart,
                onSwipeDismiss = onReviewToggle,
            )
        }
    }
}
