package link.prirovex.mikanandroid.ui.personalize

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.navigation.Navigator
import app.personalize3.CheckInType
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import personalize.PersonalizeUiState
import personalize.home.PersonalizeHomeScreen
import personalize.weeklymission.PersonalizeWeeklyMissionDetailScreen

// PersonalizeFragment's three destinations (held by no file; written from its NavHost): the home with the day's
// missions, the week's missions and the skill report. Each hands the home's taps to the fragment's starts.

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

@Composable
fun SkillReportsRoute(uiState: PersonalizeUiState, navController: NavController, fragment: PersonalizeFragment) {
    val score = uiState.homeUiState.skillReportsUiState?.predictionScore
    AppTheme {
        Column(Modifier.padding(16.dp)) {
            TextButton(onClick = { navController.popBackStack() }) { Text(stringResource(R.string.check_in_back)) }
            Text(stringResource(R.string.check_in_skill_report_score, score?.listeningScore ?: 0, score?.readingScore ?: 0, score?.totalScore ?: 0))
        }
    }
}
