package personalize2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import app.personalize3.CheckInType
import app.review.navigation.ReviewNavigator
import buttons.PrimaryButton
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.personalize.PersonalizeViewModel
import personalize.PersonalizeUiState

// The check-in dialog's four screens, held by no file and written from PersonalizeDialogFragment's
// calls (checkin/'s contents, meant for them, stay out; see build/excluded-sources.txt): the entry,
// last week's review, the skill report and the focus points, whose button records the check-in.
// onClose is the dialog's back action, which pops a screen or closes the dialog.

@Composable
fun EntryScreen(uiState: PersonalizeUiState, navigator: ReviewNavigator, onClose: () -> Any, fragment: PersonalizeDialogFragment) {
    val description = when (uiState.homeUiState.weeklyCheckInStatus) {
        CheckInType.SkillCheckIn -> stringResource(R.string.personalize_start)
        else -> stringResource(R.string.personalize_finish)
    }
    CheckInPage(description, stringResource(R.string.personalize_check_in_action), onClose) { navigator.navigateToWeeklyReview() }
}

@Composable
fun WeeklyReviewScreen(uiState: PersonalizeUiState, navigator: ReviewNavigator, onClose: () -> Any, fragment: PersonalizeDialogFragment) {
    val rate = uiState.homeUiState.lastWeeklySummaryUiState?.totalAchievementRate ?: 0
    CheckInPage(stringResource(R.string.check_in_weekly_review_rate, rate), stringResource(R.string.check_in_weekly_review_next), onClose) {
        navigator.navigateToSkillReports()
    }
}

@Composable
fun SkillReportsScreen(uiState: PersonalizeUiState, navigator: ReviewNavigator, onClose: () -> Any, fragment: PersonalizeDialogFragment) {
    val score = uiState.homeUiState.skillReportsUiState?.predictionScore
    val text = stringResource(R.string.check_in_skill_report_score, score?.listeningScore ?: 0, score?.readingScore ?: 0, score?.totalScore ?: 0)
    CheckInPage(text, stringResource(R.string.skill_report_primary_button), onClose) { navigator.navigateToFocusPoint() }
}

@Composable
fun FocusPointScreen(uiState: PersonalizeUiState, onClose: () -> Any, fragment: PersonalizeDialogFragment) {
    val text = stringResource(R.string.check_in_focus_point_title) + "\n" +
        uiState.homeUiState.weeklyMissionUiState.items.joinToString("\n") { it.category.name }
    CheckInPage(text, stringResource(R.string.check_in_focus_point_button), onClose) {
        ViewModelProvider(fragment.requireActivity())[PersonalizeViewModel::class.java].recordCheckIn(fragment.requireContext())
        fragment.dismiss()
    }
}

@Composable
private fun CheckInPage(text: String, button: String, onClose: () -> Any, onClick: () -> Unit) {
    AppTheme {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            TextButton(onClick = { onClose() }) { Text(stringResource(R.string.check_in_back)) }
            Text(text)
            PrimaryButton(Modifier.fillMaxWidth(), button, onClick)
        }
    }
}
