/*
 * Renders a personalization home screen in Compose. The outer entry composable applies the app
 * theme, fires a dismissal callback once, and passes its callbacks to the content composable under
 * new names. The content places a scrolling column and a top bar in one Box; the bar and its
 * dropdown are declared after the column, so they draw over it. Flags on the ui state choose what
 * the column shows: a plan banner, a bubble message, a count row, and then either mission cards or
 * a status label. Apart from scroll position, the only local state is whether the dropdown is
 * open.
 */
package personalize.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mission.ActiveActionBanner
import app.mission.CountRow
import app.mission.ItemLabel
import app.mission.MissionCard
import app.mission.MissionList
import app.personalize3.PersonalizeHomeUiState
import app.personalize3.PersonalizeMissionCardUiState
import app.reading.ActionBanner
import app.reading.ActionCard
import app.reading.ActionDropdownMenu
import app.reading.BubbleMessage
import app.reading.ClickableBubbleMessage
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.AppThemeTokens
import link.prirovex.mikanandroid.ui.subscribe.isProPlus

/**
 * Callbacks are passed on under new names. onClickBubbleButton drives the clickable bubble,
 * onItemSelect handles mission clicks, onAction drives the upsell banner, onSecondaryAction
 * handles the top bar click, and onTertiaryAction handles the dropdown action.
 */
@Composable
fun PersonalizeHomeScreen(
    uiState: PersonalizeHomeUiState = PersonalizeHomeUiState(),
    onClickBubbleButton: () -> Unit,
    onHeaderAction: () -> Unit = {},
    onItemSelect: (PersonalizeMissionCardUiState) -> Unit = {},
    onAction: () -> Unit = {},
    onSecondaryAction: () -> Unit = {},
    onTertiaryAction: () -> Unit = {},
    onBubbleDismiss: () -> Unit = {},
    onBubbleSelect: () -> Unit = {},
) {
    AppTheme {
        // Keyed on Unit, so onBubbleDismiss runs once when the screen enters composition, not on
        // each recomposition. It runs again only if the screen leaves composition and comes back.
        LaunchedEffect(Unit) { onBubbleDismiss() }
        PersonalizeHomeContent(
            uiState = uiState,
            onHeaderBack = onClickBubbleButton,
            onHeaderAction = onHeaderAction,
            onSubscribeSelect = onItemSelect,
            onCancel = onAction,
            onConfirm = onSecondaryAction,
            onRetry = onTertiaryAction,
            onSheetDismiss = onBubbleSelect,
        )
    }
}

/**
 * Every callback defaults to a no-op, so callers can pass only the ones they need.
 */
@Composable
fun PersonalizeHomeContent(
    uiState: PersonalizeHomeUiState = PersonalizeHomeUiState(),
    onHeaderBack: () -> Unit = {},
    onHeaderAction: () -> Unit = {},
    onSubscribeSelect: (PersonalizeMissionCardUiState) -> Unit = {},
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onRetry: () -> Unit = {},
    onSheetDismiss: () -> Unit = {},
) {
    // Only the status bar's top inset is used. It is applied as padding after the background, so
    // the background colour reaches under the status bar while the content starts below it.
    // Because the padding comes before verticalScroll, it stays outside the scrolling area.
    val topPadding = WindowInsets.statusBars
        .only(WindowInsetsSides.Top)
        .asPaddingValues()
        .calculateTopPadding()
    Box {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppThemeTokens.colors.screenBackground)
                .padding(top = topPadding)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This fixed 64dp gap keeps the first content clear of the ActionCard drawn over the
            // top of the Box. It is not measured from the card.
            Spacer(Modifier.height(64.dp))
            // An unlocked plan shows the active banner with the plan state. Otherwise an upsell
            // banner is shown, and its action calls onCancel, which is the screen's onAction.
            if (uiState.planCardUiState.isUnlocked) {
                ActiveActionBanner(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    uiState = uiState.planCardUiState,
                )
            } else {
                ActionBanner(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    text = stringResource(R.string.personalize_plan_banner),
                    action = onCancel,
                )
            }
            // The same 24dp value sets both the gap above the card panel and that panel's top
            // padding.
            val padding = 24.dp
            Spacer(Modifier.height(padding))
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppThemeTokens.colors.cardBackground)
                    .padding(start = 16.dp, top = padding, end = 16.dp),
            ) {
                Column {
                    Spacer(Modifier.height(8.dp))
                    // While missions are in progress, the bubble is static. Once all missions are
                    // completed or missions are unavailable, it becomes clickable and calls
                    // onHeaderBack.
                    if (!uiState.isAllMissionCompleted && !uiState.isMissionUnavailable) {
                        BubbleMessage(text = uiState.bubbleUiState.message)
                    } else {
                        ClickableBubbleMessage(
                            text = uiState.bubbleUiState.message,
                            onClick = onHeaderBack,
                        )
                    }
                    // The count is hidden in the same two cases. The completed count is recomputed
                    // from the ui state on every recomposition.
                    CountRow(
                        hideCount = uiState.isAllMissionCompleted || uiState.isMissionUnavailable,
                        total = uiState.missionCount,
                        current = uiState.countCompletedMissions(),
                    )
                    // The -12dp offset draws the missions 12dp higher, overlapping the count row.
                    // An offset does not change the layout size, so the row still takes its full
                    // height.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .offset(y = (-12).dp),
                    ) {
                        // This repeats the bubble's condition, so the bubble and the mission area
                        // always switch together.
                        if (!uiState.isAllMissionCompleted && !uiState.isMissionUnavailable) {
                            // Exactly one card uses MissionCard. Zero cards or several use
                            // MissionList, so an empty list reaches MissionList. The text button
                            // is shown when the plan is unlocked or the subscription is pro plus.
                            if (uiState.missionCardUiState.size == 1) {
                                uiState.missionCardUiState.firstOrNull()?.let {
                                    MissionCard(
                                        showTextButton = uiState.planCardUiState.isUnlocked || uiState.currentSubscribeStatus.isProPlus,
                                        card = it,
                                        onMissionClick = onSubscribeSelect,
                                        onAction = onHeaderAction,
                                    )
                                }
                            } else {
                                MissionList(
                                    showTextButton = uiState.planCardUiState.isUnlocked || uiState.currentSubscribeStatus.isProPlus,
                                    missions = uiState.missionCardUiState,
                                    onMissionClick = onSubscribeSelect,
                                    onAction = onHeaderAction,
                                )
                            }
                        } else {
                            // If both flags are true, the completed label wins because it is
                            // checked first.
                            val label = if (uiState.isAllMissionCompleted) {
                                stringResource(R.string.personalize_home_all_missions_completed)
                            } else {
                                stringResource(R.string.personalize_home_missions_unavailable)
                            }
                            ItemLabel(text = label)
                        }
                    }
                    // The 200dp spacer lets the last content scroll well above the bottom edge.
                    Spacer(Modifier.height(200.dp))
                }
            }
        }

        // Top bar drawn over the scrolling content; its menu button toggles the dropdown.
        var showDropDownMenu by remember { mutableStateOf(false) }
        // Declared after the column, so it draws on top. It is enabled by isSkillReportActive,
        // shows goalScore, and calls onConfirm, which is the screen's onSecondaryAction.
        ActionCard(
            modifier = Modifier.fillMaxWidth(),
            enabled = uiState.isSkillReportActive,
            count = uiState.goalScore,
            onClick = onConfirm,
            onLabelClick = { showDropDownMenu = !showDropDownMenu },
        )
        // Dismissing only closes the menu. Choosing the action calls onRetry first and then closes
        // the menu.
        ActionDropdownMenu(
            expanded = showDropDownMenu,
            onDismiss = { showDropDownMenu = false },
            onAction = {
                onRetry()
                showDropDownMenu = false
            },
        )
    }
}
