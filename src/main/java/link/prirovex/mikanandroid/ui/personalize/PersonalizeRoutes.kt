package link.prirovex.mikanandroid.ui.personalize

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import app.navigation.Navigator
import app.personalize3.CheckInType
import app.personalize3.SkillCheckState
import app.ui.preview.PersonalizeSkillReportsScreen
import link.prirovex.mikanandroid.data.analytics.personalize.PersonalizeAnalytics
import personalize.PersonalizeUiState
import personalize.home.PersonalizeHomeScreen
import personalize.weeklymission.PersonalizeWeeklyMissionDetailScreen

// PersonalizeFragment's three destinations (held by no file; written from its NavHost): the home with the day's
// missions, the week's missions and the skill report. Each hands the home's taps to
// the fragment's starts.

/**
 * The home: a mission's button starts its practice (without a plan or Pro Plus, the missions' button its
 * subscription), the plan banner of a user without a plan the onboarding sheet, the menu the onboarding again
 * (to change the plan), the skill report button the report, the bubble (once the day's missions are done) the
 * week's missions and the info sheet; a check-in due opens the check-in dialog.
 */
@Composable
fun HomeRoute(screenNavigator: Navigator, uiState: PersonalizeUiState, fragment: PersonalizeFragment) {
    PersonalizeHomeScreen(
        uiState = uiState.homeUiState,
        onClickBubbleButton = { screenNavigator.openWeeklyMission() },
        onHeaderAction = { fragment.startSubscribeActivity() },
        onItemSelect = { fragment.startPracticeActivity(it) },
        onAction = { fragment.showOnboardingDialog() },
        onSecondaryAction = { screenNavigator.openSkillReports() },
        onTertiaryAction = { fragment.showOnboardingDialog() },
        onBubbleDismiss = {
            if (uiState.homeUiState.weeklyCheckInStatus != CheckInType.NoneCheckIn) fragment.showPersonalizeDialogFragment()
        },
        onBubbleSelect = { fragment.showPersonalizeDialog() },
    )
}

@Composable
fun WeeklyMissionRoute(uiState: PersonalizeUiState, navController: NavController, fragment: PersonalizeFragment) {
    PersonalizeWeeklyMissionDetailScreen(
        state = uiState.homeUiState.weeklyMissionUiState,
        onDismiss = { navController.popBackStack() },
    )
}

/**
 * The skill report screen on the loaded report: back pops to the home, the report's title row
 * loads the plan again, and the screen logs its impression when shown.
 */
@Composable
fun SkillReportsRoute(uiState: PersonalizeUiState, navController: NavController, fragment: PersonalizeFragment) {
    PersonalizeSkillReportsScreen(
        uiState = uiState.homeUiState.skillReportsUiState ?: SkillCheckState.Usual(),
        onBack = { navController.popBackStack() },
        onRetry = { ViewModelProvider(fragment.requireActivity())[PersonalizeViewModel::class.java].loadAll() },
        onSubmit = { PersonalizeAnalytics.logSkillReport() },
    )
}
