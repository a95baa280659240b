/*
 * Runs a four-step onboarding flow inside a bottom sheet dialog whose content is drawn with
 * Compose. When the dialog is shown, the sheet is forced open and cannot be dragged. The content
 * collects uiState from a fragment-scoped view model and passes it to screen. The forward and back
 * callbacks move between steps with setStep. The final step saves the input with a user id read
 * from the activity-scoped view model, and the sheet closes itself once isRegisterComplete becomes
 * true.
 */
package onboarding3

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import edgetoedge.enableEdgeToEdge
import kotlinx.coroutines.launch
import app.resources.R
import link.prirovex.mikanandroid.ui.personalize.PersonalizeViewModel
import onboarding.model.ExaminationHistoryAnswer
import onboarding.model.OnboardingStep

class OnboardingBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {
    /**
     * Scoped to this fragment, so it holds the step state for the sheet's lifetime and survives
     * configuration changes.
     */
    private val onboardingViewModel: PersonalizeOnboardingViewModel by viewModels()
    /**
     * Shared with the host activity; it is read here only to obtain the user plan id.
     */
    private val personalizeViewModel: PersonalizeViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme).apply {
            setOnShowListener { dialogInterface ->
                val bottomSheetDialog = dialogInterface as? BottomSheetDialog ?: return@setOnShowListener
                // If the sheet container is not found, the sheet keeps its default behaviour.
                val sheet = bottomSheetDialog.findViewById<FrameLayout>(
                    app.resources.R.id.design_bottom_sheet
                ) ?: return@setOnShowListener
                BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
                // Together with the expanded state, skipping the collapsed state means the sheet
                // never rests half-open.
                BottomSheetBehavior.from(sheet).skipCollapsed = true
                // With dragging off, the user cannot swipe the sheet away, so it closes only
                // through dismiss() calls in this fragment.
                BottomSheetBehavior.from(sheet).isDraggable = false
            }
        }.also {
            it.enableEdgeToEdge()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposing the composition with the view tree's lifecycle keeps it from outliving the
            // fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The callbacks below read uiState.value when they run, not when they are created,
                // so each click sees the latest step and answer.
                val uiState = onboardingViewModel.uiState.collectAsState()
                // Steps back through the onboarding flow; closes the sheet on the first step
                val onBackClick: () -> Unit = {
                    when (uiState.value.currentStep) {
                        OnboardingStep.ExaminationHistoryStep -> {
                            dismiss()
                        }

                        OnboardingStep.ScoreDetailsStep -> {
                            onboardingViewModel.setStep(OnboardingStep.ExaminationHistoryStep)
                        }

                        OnboardingStep.GoalScoreStep -> {
                            // Back from the goal score step reverses the forward branch: YES
                            // returns to score details, and NO returns to the history question,
                            // because NO skipped score details. With no answer recorded, nothing
                            // happens.
                            when (uiState.value.examinationHistoryAnswer) {
                                ExaminationHistoryAnswer.YES -> onboardingViewModel.setStep(
                                    OnboardingStep.ScoreDetailsStep
                                )

                                ExaminationHistoryAnswer.NO -> onboardingViewModel.setStep(
                                    OnboardingStep.ExaminationHistoryStep
                                )

                                null -> Unit
                            }

                        }

                        // GoalDateStep is the last step; going back from it always lands on the
                        // goal score step.
                        OnboardingStep.GoalDateStep -> onboardingViewModel.setStep(OnboardingStep.GoalScoreStep)
                    }
                }
                // Always enabled, so the system back press never closes the dialog directly; it is
                // routed through this handler instead.
                BackHandler(true) {
                    if (uiState.value.isExaminationHistoryStep()) {
                        dismiss()
                    } else {
                        onBackClick.invoke()
                    }
                }
                val coroutineScope = rememberCoroutineScope()
                // remember keeps the same snackbar host across recompositions, so a showing
                // snackbar is not lost.
                val snackbarHostState = remember {
                    SnackbarHostState()
                }

                // Keyed on the flag, so the effect runs on first composition and again each time
                // the flag changes; the check inside skips dismissing while the flag is false.
                LaunchedEffect(uiState.value.isRegisterComplete) {
                    if (uiState.value.isRegisterComplete) {
                        // Fragmentを閉じる
                        dismiss()
                    }
                }
                screen(
                    state = uiState.value,
                    snackbarHostState = snackbarHostState,
                    onButtonClick = {
                        when (uiState.value.currentStep) {
                            OnboardingStep.ExaminationHistoryStep -> {
                                // A YES answer goes to score details, while NO skips straight to
                                // the goal score step. A null answer leaves the step unchanged, so
                                // the button has no effect until an answer is chosen.
                                when (uiState.value.examinationHistoryAnswer) {
                                    ExaminationHistoryAnswer.YES -> onboardingViewModel.setStep(
                                        OnboardingStep.ScoreDetailsStep
                                    )

                                    ExaminationHistoryAnswer.NO -> onboardingViewModel.setStep(
                                        OnboardingStep.GoalScoreStep
                                    )

                                    null -> Unit
                                }
                            }

                            OnboardingStep.ScoreDetailsStep -> {
                                onboardingViewModel.setStep(OnboardingStep.GoalScoreStep)
                            }

                            OnboardingStep.GoalScoreStep -> {
                                onboardingViewModel.setStep(OnboardingStep.GoalDateStep)
                            }

                            OnboardingStep.GoalDateStep -> {
                                // If the plan or its id is null, orEmpty passes an empty string to
                                // savePersonalizeOnboardingInput instead.
                                val userId =
                                    personalizeViewModel.uiState.value.userToeicPlanUiState?.id
                                onboardingViewModel.savePersonalizeOnboardingInput(
                                    id = userId.orEmpty()
                                )
                            }
                        }
                    },
                    onBackClick = onBackClick,
                    onExaminationHistoryAnswerSelected = { type ->
                        onboardingViewModel.setReminderTime(type)
                    },
                    onToggle = { type, result ->
                        coroutineScope.launch {
                            // showSnackbar suspends until the snackbar is dismissed, so it is
                            // launched in the composition's coroutine scope rather than called
                            // directly.
                            snackbarHostState.showSnackbar(
                                getString(
                                    R.string.personalize_onboarding_input_snackbar_message
                                )
                            )
                        }
                    },
                    onScoreChange = { scoreSectionType, score ->
                        onboardingViewModel.setInputScore(scoreSectionType, score)
                    },
                    onNicknameChange = { score ->
                        onboardingViewModel.setScore(score)
                    },
                    onGoalDateSelected = { periodType ->
                        onboardingViewModel.setGoalDate(periodType)
                    },
                    onGoalFreeInputDateSelected = { date ->
                        onboardingViewModel.setFreeGoalDeadline(date)
                    }
                ) {
                    // Trailing lambda for screen. It passes trackAnalyticsConsent whether the
                    // resolved user id is empty.
                    val userId =
                        personalizeViewModel.uiState.value.userToeicPlanUiState?.id.orEmpty()
                    onboardingViewModel.trackAnalyticsConsent(userId.isEmpty())
                }
            }
        }
    }

    companion object {
        /**
         * Takes no arguments, so a new instance carries no state until its view models are
         * created.
         */
        fun create(): OnboardingBottomSheetDialogFragment {
            return OnboardingBottomSheetDialogFragment()
        }
    }
}
