/*
 * Hosts the personalize screen in Compose and reads its data from an activity-scoped view model.
 * Data is loaded on create, and again on resume when the permission check passes. A progress
 * spinner covers the screen while loading; after that, a NavHost shows three routes that share the
 * same uiState. Each route gets a reference to this fragment, so it can call the internal methods
 * below to start the practice or subscription activities or to show dialogs.
 */
package link.prirovex.mikanandroid.ui.personalize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import app.model.SkillCategoryType
import app.ui.components.LifecycleEventEffect
import analytics.UiElement as SubscriptionSource
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesActivity
import link.prirovex.mikanandroid.ui.personalize.toeic.PersonalizeToeicTestActivity
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import onboarding3.OnboardingBottomSheetDialogFragment
import personalize2.PersonalizeDialogFragment
import app.personalize3.PersonalizeMissionCardUiState
import app.navigation.Screen
import app.navigation.rememberNavigator
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

class PersonalizeFragment : PersonalizeFragmentBase() {
    /**
     * Scoped to the activity, so the state survives recreation of this fragment and is shared with
     * anything else in the activity that uses the same view model.
     */
    private val viewModel by activityViewModels<PersonalizeViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // ON_CREATE always loads. ON_RESUME reloads only when hasUserPermission returns
                // true, so returning to this screen refreshes the data only in that case.
                LifecycleEventEffect { event ->
                    when (event) {
                        Lifecycle.Event.ON_CREATE -> viewModel.loadAll()
                        Lifecycle.Event.ON_RESUME -> {
                            if (viewModel.hasUserPermission(requireContext())) {
                                viewModel.loadAll()
                            }
                        }
                        else -> Unit
                    }
                }

                // Collecting the flow here recomposes the whole content on each state change,
                // including the switch between loading and loaded.
                val uiState by viewModel.uiState.collectAsState()

                if (uiState.isLoading) {
                    Box(
                        modifier = Modifier.fillMaxSize().background(AppTheme.colors.background),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = AppTheme.colors.primary)
                    }
                    // The early return leaves the nav controller below out of composition while
                    // loading. If loading turns true again, the remembered controller is forgotten
                    // and navigation restarts at Home.
                    return@setContent
                }

                val navController = rememberNavController()
                val navigator by rememberNavigator(navController)

                NavHost(
                    navController = navController,
                    startDestination = Screen.Home.route
                ) {
                    composable(Screen.Home.route) {
                        // Home gets the navigator wrapper, while the other two routes get the
                        // NavController directly.
                        HomeRoute(
                            screenNavigator = navigator,
                            uiState = uiState,
                            fragment = this@PersonalizeFragment
                        )
                    }
                    composable(Screen.WeeklyMission.route) {
                        WeeklyMissionRoute(
                            uiState = uiState,
                            navController = navController,
                            fragment = this@PersonalizeFragment
                        )
                    }
                    composable(Screen.SkillReports.route) {
                        SkillReportsRoute(
                            uiState = uiState,
                            navController = navController,
                            fragment = this@PersonalizeFragment
                        )
                    }
                }
            }
        }
    }

    internal fun startPracticeActivity(missionCard: PersonalizeMissionCardUiState) {
        // Reads the current state value when the method is called, not a snapshot from the last
        // composition.
        val isCheckMode = viewModel.uiState.value.homeUiState.skillCheck.isCheckMode
        // Vocabulary missions go to the four-choice screen; all other categories go to the TOEIC
        // test screen.
        val intent = if (missionCard.skillCategory.type == SkillCategoryType.VOCABULARY) {
            FourChoicesActivity.buildIntent(
                requireContext(),
                isPersonalized = true,
                isPersonalizedSkillCheckMode = isCheckMode
            )
        } else {
            // In check mode, the category id is passed with a null mission id; otherwise the
            // category is null and the mission card id is passed.
            PersonalizeToeicTestActivity.createIntent(
                requireContext(),
                isCheckMode,
                missionCard.skillCategory.takeIf { isCheckMode }?.id,
                if (isCheckMode) null else missionCard.id
            )
        }
        startActivity(intent)
    }

    internal fun startSubscribeActivity() {
        // Opens the subscription screen, giving the visit-reminder source, null for the third
        // argument, and a flag marking it as opened from personalize.
        startActivity(
            SubscribeActivity.createIntent(
                requireContext(),
                SubscriptionSource.SUBSCRIPTION_VISIT_REMINDER,
                null,
                isFromPersonalize = true
            )
        )
    }

    internal fun showPersonalizeDialog() {
        // Each dialog is shown on the parent fragment manager, tagged with its class's simple
        // name.
        PersonalizeBottomSheetDialog.create()
            .show(parentFragmentManager, PersonalizeBottomSheetDialog::class.java.simpleName)
    }

    internal fun showOnboardingDialog() {
        OnboardingBottomSheetDialogFragment.create()
            .show(parentFragmentManager, OnboardingBottomSheetDialogFragment::class.java.simpleName)
    }

    internal fun showPersonalizeDialogFragment() {
        PersonalizeDialogFragment.createInstance()
            .show(parentFragmentManager, PersonalizeDialogFragment::class.java.simpleName)
    }
}
