package app.mission

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.personalize3.PersonalizeHomeUiState
import link.prirovex.mikanandroid.compose.theme.AppTheme

// Written from its caller (personalize/home/PersonalizeHomeScreen): the plan banner once the user has a TOEIC plan
// (the locked banner, app/reading's ActionBanner, carries the button that creates one).

@Composable
fun ActiveActionBanner(modifier: Modifier = Modifier, uiState: PersonalizeHomeUiState.PlanCardUiState) {
    Text(
        text = uiState.text,
        modifier = modifier
            .background(AppTheme.colors.background, RoundedCornerShape(8.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        color = AppTheme.colors.textPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
    )
}
