package app.mission

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.personalize3.PersonalizeHomeUiState
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

/** The plan's banner once the user has a plan (held by no file; written from the personalize home's call): its goal. */
@Composable
fun ActiveActionBanner(modifier: Modifier = Modifier, uiState: PersonalizeHomeUiState.PlanCardUiState) {
    Text(
        stringResource(R.string.personalize_plan_active, uiState.goalScore, uiState.goalDate),
        modifier = modifier,
        color = AppTheme.colors.text,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
}
