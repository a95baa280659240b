/*
 * Shows one personalization onboarding step at a time, with a top bar, a snackbar and a bottom
 * action button around it. screen works out whether the button is enabled from the current step's
 * answers and the keyboard state, then passes every state field and callback to screenContent,
 * which picks the step's body with a when over OnboardingStep. No input is stored here: each
 * change goes out through a callback, so displayed values change only when the caller supplies a
 * new state. The only local state is the date picker's visibility flag and its DatePickerState,
 * both remembered inside the goal date branch.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package onboarding3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.button.PrirovexConvexButton as ConvexButton
import app.ui.choice.ChoiceGroup
import app.ui.choice.DateSelection
import app.ui.choice.StatusBanner
import app.ui.choice.ToeicExaminationScoreDetailsContent
import app.ui.choice.ToeicGoalScoreContent
import app.ui.components.DatePickerDialog as DateSelectDialog
import app.ui.components.NavigationIconButton
import app.ui.components.OpenCloseState
import app.ui.components.TopBar
import app.ui.components.rememberKeyboardState
import ui.screenBackground
import app.util2.isNonEmptyAndNotZero
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import onboarding.model.GoalDatePeriod
import onboarding.model.ExaminationHistoryAnswer
import onboarding.model.OnboardingStep
import onboarding.model.PersonalizeOnboardingUiState as PersonalizeOnboardingState
import onboarding.model.ScoreSection
import java.time.ZonedDateTime

/**
 * These empty callbacks are the default arguments of screen and screenContent, so callers can pass
 * only the handlers they need and leave the rest inert.
 */
private fun noOpLongAction(millis: Long) {}

private fun noOpClickAction() {}

/**
 * Reading State.value here during composition subscribes the calling composable, so opening or
 * closing the keyboard recomposes the button state and the step content.
 */
private fun readState(state: State<OpenCloseState>): OpenCloseState = state.value

private fun noOpDismissAction() {
}

private fun noOpConfirmAction() {
}

private fun noOpSelectCallback(answer: ExaminationHistoryAnswer) {
}

private fun noOpToggleCallback(
    section: ActivityType,
    value: Boolean,
) {
}

private fun noOpPairCallback(
    section: ScoreSection,
    value: String,
) {
}

private fun noOpTextCallback(value: String) {
}

private fun noOpDateCallback(period: GoalDatePeriod) {
}

private fun noOpMillisCallback(millis: Long) {
}

private fun noOpUnitAction() {
}

private fun noOpDefaultSelect(answer: ExaminationHistoryAnswer) {
}

private fun noOpBooleanCallback(
    section: ActivityType,
    value: Boolean,
) {
}

private fun noOpPairText(
    section: ScoreSection,
    value: String,
) {
}

private fun noOpStringCallback(value: String) {
}

private fun noOpDateSelect(period: GoalDatePeriod) {
}

/**
 * Read during composition, so setting the flag through setPicker recomposes the dialog with the
 * new show value.
 */
private fun isShowPicker(showPicker: MutableState<Boolean>): Boolean = showPicker.value

private fun setPicker(showPicker: MutableState<Boolean>, show: Boolean): Unit {
    showPicker.value = show
}

private fun forwardDateSelection(
    onSelected: (GoalDatePeriod) -> Unit,
    selectedDate: GoalDatePeriod,
) {
    onSelected(selectedDate)
}

private fun openPicker(showPicker: MutableState<Boolean>) {
    setPicker(showPicker, true)
}

/**
 * The flag is cleared before the null check, so the dialog closes on confirm even when no day is
 * selected.
 */
private fun onDatePickerConfirm(
    datePickerState: DatePickerState,
    showPicker: MutableState<Boolean>,
    onDateSelected: (Long) -> Unit,
) {
    datePickerState.selectedDateMillis = datePickerState.selectedDateMillis
    setPicker(showPicker, false)
    // With no selected day the callback is skipped and the stored free-input goal date stays as it
    // was.
    val millis = datePickerState.selectedDateMillis ?: return
    onDateSelected(millis)
}

private fun closePicker(showPicker: MutableState<Boolean>) {
    setPicker(showPicker, false)
}

/**
 * Stateless body for a single step: a StatusBanner built from the step and nickname, then the
 * component for currentStep. Each callback goes unchanged to that step's component. The keyboard
 * OpenCloseState goes only to the score details and goal score components.
 */
@Composable
fun screenContent(
    modifier: Modifier = Modifier,
    currentStep: OnboardingStep = OnboardingStep.ExaminationHistoryStep,
    nickname: String = "",
    examinationHistoryAnswer: ExaminationHistoryAnswer? = null,
    listeningScore: String = "",
    readingScore: String = "",
    goalScore: String = "",
    goalDatePeriod: GoalDatePeriod = GoalDatePeriod.ONE_MONTH_AFTER,
    goalFreeInputDate: ZonedDateTime? = null,
    openCloseState: OpenCloseState = OpenCloseState.Closed,
    onExaminationHistoryAnswerSelected: (ExaminationHistoryAnswer) -> Unit = ::noOpDefaultSelect,
    onToggle: (ActivityType, Boolean) -> Unit = ::noOpBooleanCallback,
    onScoreChange: (ScoreSection, String) -> Unit = ::noOpPairText,
    onNicknameChange: (String) -> Unit = ::noOpStringCallback,
    onGoalDateSelected: (GoalDatePeriod) -> Unit = ::noOpDateSelect,
    onGoalFreeInputDateSelected: (Long) -> Unit = ::noOpMillisCallback,
    onNext: () -> Unit = ::noOpUnitAction,
) {
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
        StatusBanner(
            step = currentStep,
            target = nickname
        )

        // Only the branch for currentStep is composed, so anything remembered inside a branch is
        // dropped when the step changes. Returning to the goal date step starts the picker hidden
        // again.
        when (currentStep) {
            OnboardingStep.ExaminationHistoryStep -> {
                Spacer(modifier = Modifier.height(24.dp))
                ChoiceGroup(
                    selected = examinationHistoryAnswer,
                    onSelect = onExaminationHistoryAnswerSelected,
                )
            }

            OnboardingStep.ScoreDetailsStep -> {
                Spacer(modifier = Modifier.height(24.dp))
                ToeicExaminationScoreDetailsContent(
                    readingScore = readingScore,
                    listeningScore = listeningScore,
                    status = openCloseState,
                    onSectionSelection = onToggle,
                    onDetailsChange = onScoreChange,
                )
            }

            OnboardingStep.GoalScoreStep -> {
                Spacer(modifier = Modifier.height(24.dp))
                ToeicGoalScoreContent(
                    score = goalScore,
                    openClose = openCloseState,
                    onScoreChange = onNicknameChange,
                    onGoalSelected = onToggle,
                )
            }

            OnboardingStep.GoalDateStep -> {
                // Runs once when the goal date step is shown
                LaunchedEffect(Unit) {
                    onNext()
                }
                // Picker visibility belongs to this step alone. DateSelection's onDone sets it
                // true, and the dialog's confirm or dismiss sets it false.
                val showPicker = remember { mutableStateOf(false) }
                Spacer(modifier = Modifier.height(12.dp))
                DateSelection(
                    modifier = Modifier,
                    selected = goalDatePeriod,
                    time = goalFreeInputDate,
                    onSelected = { selectedDate -> forwardDateSelection(onGoalDateSelected, selectedDate) },
                    onDone = { openPicker(showPicker) },
                )
                // The picker starts on the current time. Because the state is remembered, a day
                // picked earlier stays selected if the dialog is reopened without leaving this
                // step.
                val datePickerState = rememberDatePickerState(initialSelectedDateMillis = System.currentTimeMillis())
                // The dialog stays in composition while hidden, and the show argument decides
                // whether it appears. Confirm reports the picked day in epoch milliseconds through
                // onGoalFreeInputDateSelected.
                DateSelectDialog(
                    show = isShowPicker(showPicker),
                    state = datePickerState,
                    onConfirm = { onDatePickerConfirm(datePickerState, showPicker, onGoalFreeInputDateSelected) },
                    onDismissRequest = { closePicker(showPicker) },
                )
            }
        }
    }
}

/**
 * Full screen for the personalization flow. It layers the step content, the top bar and a bottom
 * action area in one full-size Box. The same button calls onButtonClick on every step, so the
 * caller decides what a press does. onBackClick is wired only to the top bar's navigation icon.
 */
@Composable
fun screen(
    modifier: Modifier = Modifier,
    state: PersonalizeOnboardingState = PersonalizeOnboardingState(),
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    onButtonClick: () -> Unit = ::noOpConfirmAction,
    onBackClick: () -> Unit = ::noOpDismissAction,
    onExaminationHistoryAnswerSelected: (ExaminationHistoryAnswer) -> Unit = ::noOpSelectCallback,
    onToggle: (ActivityType, Boolean) -> Unit = ::noOpToggleCallback,
    onScoreChange: (ScoreSection, String) -> Unit = ::noOpPairCallback,
    onNicknameChange: (String) -> Unit = ::noOpTextCallback,
    onGoalDateSelected: (GoalDatePeriod) -> Unit = ::noOpDateCallback,
    onGoalFreeInputDateSelected: (Long) -> Unit = ::noOpLongAction,
    onNext: () -> Unit = ::noOpClickAction,
) {
    // One keyboard state is used both to enable the button and as the openCloseState passed to the
    // step content, so both react to the keyboard at once.
    val keyboardState = rememberKeyboardState()
    // The button is enabled only when the current step is answered and the keyboard is closed
    val isButtonEnabled = when (state.currentStep) {
        OnboardingStep.ExaminationHistoryStep ->
            state.examinationHistoryAnswer != null && readState(keyboardState) == OpenCloseState.Closed

        // Both section scores must pass isNonEmptyAndNotZero. If either is left empty, the button
        // stays disabled even when the other is filled in.
        OnboardingStep.ScoreDetailsStep ->
            state.readingScore.isNonEmptyAndNotZero() && state.listeningScore.isNonEmptyAndNotZero() &&
                readState(keyboardState) == OpenCloseState.Closed

        OnboardingStep.GoalScoreStep ->
            state.goalScore.isNonEmptyAndNotZero() && readState(keyboardState) == OpenCloseState.Closed

        // Example: with goalDatePeriod FREE and goalFreeInputDate null the first operand is false,
        // so the button is disabled until a date is confirmed in the picker. Any other period
        // enables it without a date, as long as the keyboard is closed.
        OnboardingStep.GoalDateStep ->
            (state.goalDatePeriod != GoalDatePeriod.FREE || state.goalFreeInputDate != null) &&
                readState(keyboardState) == OpenCloseState.Closed
    }
    // Box children are drawn in order, so the top bar and the bottom column are painted over the
    // content. The 64dp top padding moves the content down from the area where TopBar is drawn.
    Box(modifier = modifier.fillMaxSize().screenBackground(AppTheme.colors.background)) {
        Box(modifier = Modifier.padding(top = 64.dp)) {
            screenContent(
                modifier = modifier,
                currentStep = state.currentStep,
                nickname = state.nickname,
                examinationHistoryAnswer = state.examinationHistoryAnswer,
                listeningScore = state.listeningScore,
                readingScore = state.readingScore,
                goalScore = state.goalScore,
                goalDatePeriod = state.goalDatePeriod,
                goalFreeInputDate = state.goalFreeInputDate,
                openCloseState = readState(keyboardState),
                onExaminationHistoryAnswerSelected = onExaminationHistoryAnswerSelected,
                onToggle = onToggle,
                onScoreChange = onScoreChange,
                onNicknameChange = onNicknameChange,
                onGoalDateSelected = onGoalDateSelected,
                onGoalFreeInputDateSelected = onGoalFreeInputDateSelected,
                onNext = onNext,
            )
        }
        TopBar {
            NavigationIconButton(onBackClick)
        }
        // Drawn last and given its own background, so it covers any content that reaches the
        // bottom of the screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background)
                .align(Alignment.BottomCenter)
        ) {
            // Placed above the divider and the button, so snackbar messages appear just above the
            // action area rather than over the top bar.
            SnackbarHost(hostState = snackbarHostState)
            Divider(color = AppTheme.colors.divider)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .background(AppTheme.colors.background)
            ) {
                // The label reads R.string.complete once state.isRegisterComplete is true,
                // otherwise R.string.next. For example, on the goal date step with a free date
                // still unset, the button shows its label but stays disabled.
                ConvexButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = if (state.isRegisterComplete) stringResource(R.string.complete) else stringResource(R.string.next),
                    onClick = onButtonClick,
                    enabled = isButtonEnabled,
                )
            }
        }
    }
}
