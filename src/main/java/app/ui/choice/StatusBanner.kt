/*
 * Shows a banner for the current onboarding step, picking its title, description and icon through
 * three when expressions over the step. The text sits in a column beside a 60dp icon. target fills
 * only the two goal-step descriptions, and the examination steps ignore it. The two examination
 * steps share one icon and the two goal steps share the other.
 */
package app.ui.choice

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import onboarding.model.OnboardingStep

/** オンボーディングステップに対応する見出し・説明文とアイコンのバナーを表示します。 */
@Composable
internal fun StatusBanner(
    modifier: Modifier = Modifier,
    step: OnboardingStep = OnboardingStep.ExaminationHistoryStep,
    target: String = "",
) {
    // Each when is used as an expression with no else branch, so it must cover every step. Adding
    // a step fails compilation until all three are updated.
    val title =
        when (step) {
            OnboardingStep.ExaminationHistoryStep -> stringResource(ResourceIds.examinationHistoryTitle)
            OnboardingStep.ScoreDetailsStep -> stringResource(ResourceIds.scoreDetailsTitle)
            OnboardingStep.GoalDateStep -> stringResource(ResourceIds.goalDateTitle)
            OnboardingStep.GoalScoreStep -> stringResource(ResourceIds.goalScoreTitle)
        }

    val description =
        when (step) {
            OnboardingStep.ExaminationHistoryStep -> stringResource(ResourceIds.examinationHistoryDescription)
            OnboardingStep.ScoreDetailsStep -> stringResource(ResourceIds.scoreDetailsDescription)
            // target is passed as a format argument to the string resource. With the default empty
            // string, the description renders with an empty substitution.
            OnboardingStep.GoalDateStep -> stringResource(id = ResourceIds.goalDateDescription, target)
            OnboardingStep.GoalScoreStep -> stringResource(id = ResourceIds.goalScoreDescription, target)
        }

    val icon =
        when (step) {
            OnboardingStep.ExaminationHistoryStep, OnboardingStep.ScoreDetailsStep -> DrawableIds.examinationIcon
            OnboardingStep.GoalDateStep, OnboardingStep.GoalScoreStep -> DrawableIds.goalIcon
        }

    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text whatever width remains after the spacer and the 60dp icon, so
        // long text wraps instead of pushing the icon off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = title,
                fontSize = 20.sp,
                lineHeight = 28.sp,
                fontWeight = FontWeight.Bold,
                color = AppFonts.localTheme.textPrimary,
            )
            Spacer(modifier = Modifier.size(4.dp))
            Text(
                text = description,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                fontWeight = FontWeight.Bold,
                color = AppFonts.localTheme.textSecondary,
            )
        }

        // A fixed 16dp gap separates the text from the icon regardless of the text's length.
        Spacer(modifier = Modifier.size(16.dp))

        // A null contentDescription marks the icon as decorative, so accessibility services rely
        // on the title and description alone.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(60.dp),
        )
    }
}
