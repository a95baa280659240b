/*
 * Shows the weekly check-in as a bottom sheet whose content is a Compose navigation graph of four
 * screens: entry, weekly review, skill reports and focus point. The activity-scoped
 * PersonalizeViewModel supplies uiState, whose homeUiState fields feed each screen, and the last
 * screen calls its recordCheckIn before dismissing. onCreateDialog builds the BottomSheetDialog
 * and, once it is shown, configureBottomSheet opens it expanded and not draggable. onCreateView
 * hosts the ComposeView inside that dialog. The system back press and each screen's back-style
 * callback share one handler, so on the entry screen they dismiss the dialog and on deeper screens
 * they pop one step.
 */
package personalize2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.review.navigation.ReviewDestination
import app.review.navigation.rememberReviewNavigator
import app.personalize3.LastWeeklySummaryUiState
import app.personalize3.SkillCheckState
import checkin.PersonalizeCheckInEntryScreenContent
import checkin.PersonalizeCheckInFocusPointContent
import checkin.PersonalizeCheckInSkillReportContent
import checkin.PersonalizeCheckInWeeklyReviewContent
import util.setViewTreeOwners
import app.resources.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import link.prirovex.mikanandroid.StyleResources
import link.prirovex.mikanandroid.data.analytics.personalize.PersonalizeAnalytics
import link.prirovex.mikanandroid.ui.personalize.PersonalizeBottomSheetDialog
import link.prirovex.mikanandroid.ui.personalize.PersonalizeViewModel

/**
 * Takes no arguments; everything it shows is read from the activity's view model.
 */
class PersonalizeDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * No Bundle is attached, so nothing has to be restored from arguments after recreation.
         */
        fun createInstance(): PersonalizeDialogFragment {
            return PersonalizeDialogFragment()
        }
    }

    /**
     * Scoped to the activity, so the state written by recordCheckIn outlives this dialog and is
     * shared with the activity's other users of the same view model.
     */
    private val viewModel: PersonalizeViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), StyleResources.bottomSheetDialogTheme).apply {
            // The sheet is configured on show rather than here, because configureBottomSheet looks
            // up design_bottom_sheet with findViewById and does nothing if that view is not found
            // yet.
            setOnShowListener { dialogInterface ->
                configureBottomSheet(dialogInterface)
            }
            setViewTreeOwners()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, not when
            // the view detaches from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Every new uiState recomposes the current destination, and the click lambdas
                // below read uiState when they run, not when they were created.
                val uiState by viewModel.uiState.collectAsState()
                // The back stack lives only in this composition, so a recreated view starts again
                // at the entry route.
                val navController = rememberNavController()
                val reviewNavigator by rememberReviewNavigator(navController)
                // On the entry screen back closes the dialog, elsewhere it pops one screen
                val onBackClick = {
                    val current = navController.currentBackStackEntry?.destination?.route
                    when (current) {
                        ReviewDestination.EntryDestination.route -> dismiss()
                        else -> navController.popBackStack()
                    }
                }
                // Routes back presses seen by this composition through onBackClick, so they follow
                // the same entry-or-pop rule as the on-screen buttons.
                BackHandler(enabled = true) { onBackClick() }
                // Forward order is entry, weekly review, skill reports, focus point, each step
                // pushed by reviewNavigator, so popBackStack walks back through the same order.
                NavHost(
                    navController = navController,
                    startDestination = ReviewDestination.EntryDestination.route,
                ) {
                    composable(route = ReviewDestination.EntryDestination.route) {
                        // onAutoStart only logs analytics; it does not navigate.
                        PersonalizeCheckInEntryScreenContent(
                            checkInType = uiState.homeUiState.weeklyCheckInStatus,
                            onPrimaryAction = { reviewNavigator.navigateToWeeklyReview() },
                            onSecondaryAction = { onBackClick() },
                            onAutoStart = { PersonalizeAnalytics.logCheckInMukeoComment() },
                        )
                    }
                    composable(route = ReviewDestination.WeeklyReviewDestination.route) {
                        // A missing summary is replaced by a default LastWeeklySummaryUiState, and
                        // onClose logs an achievement rate of 0 in that case.
                        PersonalizeCheckInWeeklyReviewContent(
                            uiState = uiState.homeUiState.lastWeeklySummaryUiState ?: LastWeeklySummaryUiState(),
                            onNext = { reviewNavigator.navigateToSkillReports() },
                            onSkip = { onBackClick() },
                            onClose = { PersonalizeAnalytics.logCheckInLookBack(uiState.homeUiState.lastWeeklySummaryUiState?.totalAchievementRate ?: 0) },
                        )
                    }
                    composable(route = ReviewDestination.SkillReportsDestination.route) {
                        // Skill reports and focus point read the same skillReportsUiState, each
                        // falling back to SkillCheckState.Usual() when it is null.
                        PersonalizeCheckInSkillReportContent(
                            uiState = uiState.homeUiState.skillReportsUiState ?: SkillCheckState.Usual(),
                            onPrimaryClick = { reviewNavigator.navigateToFocusPoint() },
                            onSecondaryClick = { onBackClick() },
                            onRetryClick = { PersonalizeAnalytics.logPredictedSkillReport((uiState.homeUiState.skillReportsUiState ?: SkillCheckState.Usual()).predictionScore) },
                        )
                    }
                    composable(route = ReviewDestination.FocusPointDestination.route) {
                        PersonalizeCheckInFocusPointContent(
                            uiState = uiState.homeUiState.skillReportsUiState ?: SkillCheckState.Usual(),
                            // the last button records the week's check-in and closes the dialog
                            onButtonClick = { viewModel.recordCheckIn(requireContext()); dismiss() },
                            onHeaderClick = { onBackClick() },
                            onSelect = { PersonalizeAnalytics.logCheckInPoint() },
                        )
                    }
                }
            }
        }
    }

    /**
     * Expanded with skipCollapsed and dragging disabled, the sheet opens at full height and cannot
     * be swiped to the collapsed state or dragged down. Nothing changes if the interface is not a
     * BottomSheetDialog or the container is missing.
     */
    private fun configureBottomSheet(dialogInterface: DialogInterface) {
        (dialogInterface as? BottomSheetDialog)?.run {
            findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
                BottomSheetBehavior.from(it).skipCollapsed = true
                BottomSheetBehavior.from(it).isDraggable = false
            }
        }
    }

    private fun showDialog() {
        PersonalizeBottomSheetDialog.create()
            .show(parentFragmentManager, PersonalizeBottomSheetDialog::class.java.simpleName)
    }
}
