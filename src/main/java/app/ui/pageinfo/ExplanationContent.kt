/*
 * Renders a rounded card for one skill category. The card holds a header row with the category's
 * icon and name, then one score label for each entry in percentages. Colors come from
 * AppFonts.localTheme, and all data arrives as parameters, so the composable holds no state of its
 * own. With the defaults, it draws only the header, because the list is empty.
 */
package app.ui.pageinfo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.personalize3.SkillCategory
import app.personalize3.SkillCheckState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import link.prirovex.mikanandroid.compose.theme.AppFonts
import androidx.compose.ui.res.painterResource

@Composable
fun ExplanationContent(
    modifier: Modifier = Modifier,
    skillCategory: SkillCategory = SkillCategory(),
    percentages: List<SkillCheckState.PredictionScore.ToeicCorrectPercentage> = emptyList(),
) {
    // Background comes before padding in the chain, so the rounded colored area also covers the
    // 16dp and 20dp inner padding; swapping them would leave the padding outside the card color.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = AppFonts.localTheme.cardBackgroundColor,
                shape = RoundedCornerShape(12.dp)
            )
            .padding(horizontal = 16.dp, vertical = 20.dp),
    ) {
        Column {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The contentDescription is null, so accessibility services skip the icon and rely
                // on the name text next to it.
                Icon(
                    painter = painterResource(skillCategory.getTitleResId()),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = AppFonts.localTheme.iconTintColor
                )

                Spacer(modifier = Modifier.size(4.dp))

                Text(
                    text = skillCategory.name,
                    color = AppFonts.localTheme.labelTextColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 20.sp,
                )
            }

            Spacer(modifier = Modifier.size(4.dp))

            // Each entry pairs its actual percentage with its goal percentage. Only index 0 is
            // drawn with large set, so for three entries the first is emphasized and the other two
            // are regular.
            percentages.forEachIndexed { i, v ->
                PersonalizeScoreDetailLabel(
                    text = v.part,
                    value = v.actualPercentage,
                    other = v.goalPercentage,
                    large = i == 0,
                )
            }
        }
    }
}
