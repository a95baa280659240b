/*
 * Draws the onboarding flow: one composable picks the body for the current OnboardingStep and
 * hands every user action back through callbacks, so the caller's uiState stays the single source
 * of truth. A progress header and a step heading sit above a crossfading body. The three TOEIC
 * steps add a bottom Next bar, and its enabled state is computed here from the TOEIC fields and
 * the keyboard state. On the REMINDER step the screen also shows a spinner and runs a
 * notification-permission flow. A private helper reports grants and requests the permission, and
 * it hosts a modal bottom sheet that shows a rationale when the permission is missing at
 * ON_CREATE.
 */
package link.mikan.mikanandroid.ui.onboarding.compose

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.BackgroundColor
import link.mikan.mikanandroid.data.model.Genre
import link.mikan.mikanandroid.ui.onboarding.OnboardingStep
import link.mikan.mikanandroid.ui.onboarding.OnboardingUiState
import link.mikan.mikanandroid.ui.onboarding.RemindTime
import app.reminder.GenreGrid
import app.reminder.NicknameScreen
import app.reminder.OnboardingStepScreen
import app.reminder.ReminderSettingsScreen
import app.reminder.WordCountList
import app.reminder.drawCountSelector as OnboardingProgressHeader
import app.ui.choice.ChoiceGroup
import app.ui.choice.ToeicExaminationScoreDetailsContent
import app.ui.choice.ToeicGoalScoreContent
import app.util.NotificationPermissionUtil
import app.ui.components.LifecycleEventEffect
import app.ui.components.OpenCloseState
import app.ui.components.rememberKeyboardState
import app.ui.button.PrirovexConvexButton
import app.compose.permission.NotificationRationaleDialogComposable
import app.reminder.categorySpinner
import link.mikan.mikanandroid.data.model.SpinnerCategory
import app.onboarding.OnboardingContent
import app.validation.isValidToeicScore
import onboarding.model.ScoreSection
import onboarding.model.ExaminationHistoryAnswer
import onboarding3.ActivityType

/**
 * Renders one onboarding step at a time from uiState.onboardingStep and forwards every user action through
 * the callbacks, so all state changes belong to the caller. Every callback defaults to a no-op, so
 * a caller that omits one simply ignores that action.
 */
@Composable
fun OnboardingScreen(
    modifier: Modifier = Modifier,
    uiState: OnboardingUiState,
    onNicknameChange: (TextFieldValue) -> Unit = {},
    onBack: () -> Unit = {},
    onNicknameNext: () -> Unit = {},
    onGenreSelect: (Genre) -> Unit = {},
    onGoalSelect: (Int) -> Unit = {},
    onAbilitySelect: (Int) -> Unit = {},
    onLevelNext: () -> Unit = {},
    onWordCountSelect: (Int) -> Unit = {},
    onReminderTimeToggle: (RemindTime, Boolean) -> Unit = { _, _ -> },
    onReminderClear: () -> Unit = {},
    onReminderTimeChange: (RemindTime) -> Unit = {},
    onReminderNext: () -> Unit = {},
    onFreeTrialStart: (String, Boolean) -> Unit = { _, _ -> },
    onFreeTrialSkip: () -> Unit = {},
    onPermissionGranted: () -> Unit = {},
    onRationaleClose: () -> Unit = {},
    onOpenSettingsClick: () -> Unit = {},
    onRationaleDispose: () -> Unit = {},
    onPermissionResult: () -> Unit = {},
    onExaminationAnswerSelect: (ExaminationHistoryAnswer) -> Unit = {},
    onToeicFocusChange: (ActivityType, Boolean) -> Unit = { _, _ -> },
    onToeicScoreChange: (ScoreSection, String) -> Unit = { _, _ -> },
    onTargetScoreChange: (String) -> Unit = {},
    onToeicNext: () -> Unit = {},
    snackbarHostState: SnackbarHostState? = null,
) {
    // Only the TOEIC score steps read this; Next stays disabled on them unless the state reports
    // Closed.
    val keyboardState by rememberKeyboardState()

    // System back is intercepted only while uiState.enabledBackHandler is true; otherwise back
    // dispatch goes on past this handler. The same onBack is also handed to the header below.
    BackHandler(
        enabled =
            uiState.enabledBackHandler,
        onBack =
            onBack,
    )

    Column(
        modifier =
            modifier
                .fillMaxSize()
                .background(BackgroundColor),
    ) {
        // Receives the total step count and the current step's 1-based position, so the first of N
        // entries gives (N, 1) and the last gives (N, N). Adding or reordering OnboardingStep
        // constants shifts both numbers.
        OnboardingProgressHeader(
            OnboardingStep.entries.size,
            uiState.onboardingStep.ordinal + 1,
            onBack,
        )
        // The heading sits outside the Crossfade, so it switches at once when the step changes,
        // while only the body below fades.
        OnboardingStepScreen.OnboardingStepContent(
            uiState.onboardingStep,
            PaddingValues(start = 20.dp, top = 40.dp, end = 20.dp, bottom = 12.dp),
        )
        // During the 500 ms fade both the outgoing and incoming bodies are composed, so the when
        // must branch on the lambda's onboardingStep and not on uiState.onboardingStep. Otherwise
        // the outgoing body would redraw as the new step.
        Crossfade(
            targetState =
                uiState.onboardingStep,
            animationSpec =
                tween(500),
        ) { onboardingStep ->
            when (onboardingStep) {
                OnboardingStep.NICKNAME -> {
                    NicknameScreen.NicknameContent(
                        uiState.nickname,
                        onNicknameChange,
                        onNicknameNext,
                    )
                }
                OnboardingStep.GENRE -> {
                    GenreGrid(
                        uiState.genre,
                        onGenreSelect,
                    )
                }
                OnboardingStep.GOAL -> {
                    // Nothing is drawn when no genre has been chosen. SpinnerCategory.valueOf
                    // throws IllegalArgumentException if the Genre constant's name has no
                    // SpinnerCategory constant of the same name, so the two enums must keep
                    // matching names.
                    uiState.genre?.let { genre ->
                        categorySpinner(
                            spinnerCategory = SpinnerCategory.valueOf(genre.name),
                            nameColumn =
                                uiState.goalIndex,
                            onSelect =
                                onGoalSelect,
                            onDismiss =
                                onLevelNext,
                        )
                    }
                }
                OnboardingStep.ABILITY -> {
                    // Uses the same spinner as GOAL, but also passes the chosen goal index as
                    // headerRow and the current level index as the selected column. Both steps
                    // call onLevelNext on dismiss, so the caller decides which step follows from
                    // the current one.
                    uiState.genre?.let { genre ->
                        categorySpinner(
                            spinnerCategory = SpinnerCategory.valueOf(genre.name),
                            headerRow =
                                uiState.goalIndex,
                            nameColumn =
                                uiState.currentLevelIndex,
                            onSelect =
                                onAbilitySelect,
                            onDismiss =
                                onLevelNext,
                        )
                    }
                }
                OnboardingStep.WORD_COUNT -> {
                    WordCountList(
                        uiState.wordCount,
                        onWordCountSelect,
                    )
                }
                // Toggle, clear, change and next are forwarded unchanged. The spinner and the
                // permission flow for this step are emitted after the Column, outside the
                // Crossfade.
                OnboardingStep.REMINDER -> {
                    ReminderSettingsScreen(
                        uiState.reminderSettings,
                        onReminderTimeToggle,
                        onReminderClear,
                        onReminderTimeChange,
                        onReminderNext,
                    )
                }
                OnboardingStep.PRIROVEX_FREE_TRIAL -> {
                    // Receives the whole uiState instead of one slice of it.
                    OnboardingContent(
                        uiState,
                        onFreeTrialStart,
                        onFreeTrialSkip,
                    )
                }
                OnboardingStep.TOEIC_EXAM_QUESTION_CONFIRM -> {
                    // Any picked answer enables Next; a null TOEIC sub-state counts as nothing
                    // picked.
                    val isNextEnabled =
                        uiState.toeicScoreOnboardingUiState?.selectedExaminationHistoryAnswerType != null

                    // The Box stacks the choices and the bottom bar. The bar is aligned to
                    // BottomCenter with an opaque background, so it covers whatever content
                    // reaches beneath it.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .padding(16.dp),
                    ) {
                        // Receives null while nothing is chosen, which matches the disabled Next
                        // above.
                        ChoiceGroup(
                            selected =
                                uiState.toeicScoreOnboardingUiState?.selectedExaminationHistoryAnswerType,
                            onSelect =
                                onExaminationAnswerSelect,
                        )

                        // The same divider-and-button bar is repeated in both TOEIC steps below,
                        // so a change to its look has to be made in all three places.
                        Column(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .background(AppTheme.colors.background)
                                    .align(Alignment.BottomCenter),
                        ) {
                            Divider(
                                color =
                                    AppTheme.colors.divider,
                            )
                            Box(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(top = 16.dp)
                                        .background(AppTheme.colors.background),
                            ) {
                                // One onToeicNext serves all three TOEIC steps, so the caller must
                                // branch on the current step to advance.
                                PrirovexConvexButton(
                                    modifier =
                                        Modifier.fillMaxWidth(),
                                    text =
                                        stringResource(R.string.onboarding_next),
                                    enabled =
                                        isNextEnabled,
                                    onClick =
                                        onToeicNext,
                                )
                            }
                        }
                    }
                }
                OnboardingStep.TOEIC_CURRENT_SCORE -> {
                    Box(
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .padding(16.dp),
                    ) {
                        // Scores are kept as raw strings so unfinished input can be shown as
                        // typed; null means nothing has been entered.
                        val listeningScore =
                            uiState.toeicScoreOnboardingUiState?.listeningScore

                        val readingScore =
                            uiState.toeicScoreOnboardingUiState?.readingScore

                        // Both section scores must be valid and the keyboard closed before going on
                        val isNextEnabled =
                            listeningScore != null && isValidToeicScore(listeningScore)
                                && readingScore != null && isValidToeicScore(readingScore)
                                && keyboardState == OpenCloseState.Closed

                        // Null scores are shown as empty fields. Focus changes are forwarded as an
                        // ActivityType plus a Boolean, and edits as a ScoreSection plus the new
                        // text.
                        ToeicExaminationScoreDetailsContent(
                            listeningScore =
                                listeningScore ?: "",
                            readingScore =
                                readingScore ?: "",
                            status =
                                keyboardState,
                            onSectionSelection =
                                onToeicFocusChange,
                            onDetailsChange =
                                onToeicScoreChange,
                        )

                        Column(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .background(AppTheme.colors.background)
                                    .align(Alignment.BottomCenter),
                        ) {
                            Divider(
                                color =
                                    AppTheme.colors.divider,
                            )
                            Box(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(top = 16.dp)
                                        .background(AppTheme.colors.background),
                            ) {
                                PrirovexConvexButton(
                                    modifier =
                                        Modifier.fillMaxWidth(),
                                    text =
                                        stringResource(R.string.onboarding_next),
                                    enabled =
                                        isNextEnabled,
                                    onClick =
                                        onToeicNext,
                                )
                            }
                        }
                    }
                }
                OnboardingStep.TOEIC_TARGET_SCORE -> {
                    Box(
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .padding(16.dp),
                    ) {
                        // Copied to a local val so the null check below smart-casts for the
                        // property reads.
                        val toeicState =
                            uiState.toeicScoreOnboardingUiState

                        // Sum of the entered section scores, only when an exam was taken
                        val currentScore =
                            if (toeicState != null && toeicState.selectedExaminationHistoryAnswerType == ExaminationHistoryAnswer.YES) {
                                // A listening score is required before anything is summed.
                                // Listening "400" and reading "350" give 750. Listening "400" with
                                // empty reading gives 400. Empty or non-numeric listening gives 0,
                                // whatever reading holds.
                                val listeningScore = toeicState.listeningScore?.toIntOrNull()
                                if (listeningScore != null) {
                                    listeningScore + (toeicState.readingScore?.toIntOrNull() ?: 0)
                                } else {
                                    0
                                }
                            } else {
                                // Any answer other than YES, or no TOEIC state at all, counts as a
                                // current score of 0, so every valid goal passes the comparison
                                // below.
                                0
                            }

                        val goalScore =
                            toeicState?.goalScore

                        // Next needs a valid goal, a closed keyboard and a goal not below the
                        // current score. With a current score of 750, a goal of "700" disables
                        // Next and "750" enables it.
                        val isNextEnabled =
                            goalScore != null && isValidToeicScore(goalScore)
                                && keyboardState == OpenCloseState.Closed
                                && currentScore <= (goalScore.toIntOrNull() ?: 0)

                        // Focus changes reuse the same onToeicFocusChange callback as the
                        // current-score step.
                        ToeicGoalScoreContent(
                            score =
                                goalScore ?: "",
                            openClose =
                                keyboardState,
                            onScoreChange =
                                onTargetScoreChange,
                            onGoalSelected =
                                onToeicFocusChange,
                        )

                        Column(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .background(AppTheme.colors.background)
                                    .align(Alignment.BottomCenter),
                        ) {
                            Divider(
                                color =
                                    AppTheme.colors.divider,
                            )
                            Box(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(top = 16.dp)
                                        .background(AppTheme.colors.background),
                            ) {
                                PrirovexConvexButton(
                                    modifier =
                                        Modifier.fillMaxWidth(),
                                    text =
                                        stringResource(R.string.onboarding_next),
                                    enabled =
                                        isNextEnabled,
                                    onClick =
                                        onToeicNext,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Emitted as a second root node after the Column, so where it lands depends on the caller's
    // layout. It shows only on the reminder step while hasCheckedReminder is true.
    if (uiState.onboardingStep == OnboardingStep.REMINDER && uiState.hasCheckedReminder) {
        Box(
            modifier =
                Modifier.fillMaxSize(),
            contentAlignment =
                Alignment.Center,
        ) {
            CircularProgressIndicator(
                color =
                    AppTheme.colors.primary,
            )
        }
    }

    // Skipped in inspection mode, so previews render without the permission flow, and on every
    // other step. Leaving REMINDER removes the flow from composition, which disposes its effects.
    // hasCheckedReminder becomes shouldRequestPermission.
    if (!LocalInspectionMode.current && uiState.onboardingStep == OnboardingStep.REMINDER) {
        RequestReminderPermissionUsingAccompanist(
            snackbarHostState,
            uiState.hasCheckedReminder,
            onPermissionGranted,
            onRationaleClose,
            onOpenSettingsClick,
            onRationaleDispose,
            onPermissionResult,
        )
    }
}

/**
 * Hosts the rationale bottom sheet for the notification permission. onCloseBottomSheet tells the
 * parent the sheet flow is done, and the other three callbacks forward to the screen's rationale
 * callbacks.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BottomSheetPermissionNavigator(
    onCloseBottomSheet: () -> Unit,
    onCloseClick: () -> Unit = {},
    onOpenSettingsClick: () -> Unit = {},
    onSheetDisposed: () -> Unit = {},
) {
    val context: Context =
        LocalContext.current

    val coroutineScope =
        rememberCoroutineScope()

    // skipHalfExpanded makes the sheet move straight between Hidden and Expanded. When a move to
    // Hidden is checked here, both close callbacks run first. Returning true never vetoes any
    // change.
    val rationaleBottomSheetState =
        rememberModalBottomSheetState(
            initialValue =
                ModalBottomSheetValue.Hidden,
            skipHalfExpanded =
                true,
            confirmValueChange = { sheetValue ->
                if (sheetValue == ModalBottomSheetValue.Hidden) {
                    onCloseBottomSheet()
                    onCloseClick()
                }
                true
            },
        )

    // Show the rationale only while the notification permission is missing
    LifecycleEventEffect { event ->
        when (event) {
            // Only ON_CREATE is handled. A missing permission animates the sheet open. A granted
            // one marks the sheet flow done at once, which turns the second argument of
            // RequestNotificationPermission false.
            Lifecycle.Event.ON_CREATE -> {
                if (!NotificationPermissionUtil.isNotificationPermissionGranted(context)) {
                    coroutineScope.launch { rationaleBottomSheetState.show() }
                } else {
                    onCloseBottomSheet()
                }
            }
            else -> Unit
        }
    }

    // The DisposableEffect exists only while the sheet is visible. Its onDispose therefore runs
    // when visibility turns false or when this leaves composition, and it then hides the sheet and
    // reports onSheetDisposed.
    if (rationaleBottomSheetState.isVisible) {
        DisposableEffect(Unit) {
            onDispose {
                coroutineScope.launch { rationaleBottomSheetState.hide() }
                onSheetDisposed()
            }
        }
    }

    // content is empty because the layout exists only for its sheet, which draws over the screen.
    ModalBottomSheetLayout(
        sheetContent = {
            NotificationRationaleDialogComposable(
                {
                    // In order, the settings action starts hiding the sheet, reports the click,
                    // marks the flow done and opens the system notification settings.
                    coroutineScope.launch { rationaleBottomSheetState.hide() }
                    onOpenSettingsClick()
                    onCloseBottomSheet()
                    NotificationPermissionUtil.openNotificationSettings(context)
                },
            )
        },
        sheetState =
            rationaleBottomSheetState,
        sheetShape =
            RoundedCornerShape(8.dp),
        sheetElevation =
            0.dp,
        sheetBackgroundColor =
            Color.White,
        content = {},
    )
}

/**
 * Coordinates the reminder notification permission. It reports a grant, requests the permission
 * when the caller asks, hosts the rationale sheet, and renders RequestNotificationPermission until
 * the sheet flow is done.
 */
@Composable
private fun RequestReminderPermissionUsingAccompanist(
    snackbarHostState: SnackbarHostState? = null,
    shouldRequestPermission: Boolean = false,
    onPermissionGranted: () -> Unit = {},
    onRationaleClose: () -> Unit = {},
    onOpenSettingsClick: () -> Unit = {},
    onRationaleDispose: () -> Unit = {},
    onPermissionResult: () -> Unit = {},
) {
    val context =
        LocalContext.current

    rememberCoroutineScope()

    // Set true by the sheet when it closes, when settings are opened, or when the permission is
    // already granted at ON_CREATE. Nothing here sets it back to false, but plain remember starts
    // it at false again if this composition is recreated.
    var doneAnnounceByBottomSheet by remember { mutableStateOf(false) }

    // onPermissionGranted fires once each time the granted permission is first seen in composition.
    if (NotificationPermissionUtil.isNotificationPermissionGranted(context)) {
        LaunchedEffect(Unit) {
            onPermissionGranted()
        }
    }

    // Needs the caller's request flag, a permission still missing and a snackbar host. The lambda
    // opens notification settings when the request helper calls it. Keyed on Unit, the effect runs
    // once each time this branch enters composition, not on every recomposition.
    if (shouldRequestPermission && !NotificationPermissionUtil.isNotificationPermissionGranted(context) && snackbarHostState != null) {
        LaunchedEffect(Unit) {
            NotificationPermissionUtil.requestNotificationPermission(context, snackbarHostState) {
                NotificationPermissionUtil.openNotificationSettings(context)
            }
        }
    }

    // Composed on every pass, so its ON_CREATE check and sheet exist whether or not a request was
    // made above.
    BottomSheetPermissionNavigator(
        onCloseBottomSheet = { doneAnnounceByBottomSheet = true },
        onCloseClick =
            onRationaleClose,
        onOpenSettingsClick =
            onOpenSettingsClick,
        onSheetDisposed =
            onRationaleDispose,
    )

    // Without a snackbar host neither this prompt nor the request above runs. Once the sheet marks
    // its flow done, the second argument switches from true to false.
    if (snackbarHostState != null) {
        NotificationPermissionUtil.RequestNotificationPermission(
            snackbarHostState,
            !doneAnnounceByBottomSheet,
            onPermissionResult,
        )
    }
}
